// Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc, shipped inside the ARTC SDK): the
// texture that a capturer draws camera frames into, on the shared EGL context.
package org.webrtc;

public class SurfaceTextureHelper {
    public final String threadName;
    public final EglBase.Context sharedContext;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    /** Holds no thread or texture here, so there is nothing to release. */
    public void dispose() {
    }
}
