// Stand-in for WebRTC's renderer helpers (org.webrtc.RendererCommon, shipped inside the ARTC SDK):
// how a frame is fitted to its view, and a renderer's event listener.
package org.webrtc;

public class RendererCommon {
    /** A listener of a renderer's first frame and frame size. */
    public interface RendererEvents {
    }

    public enum ScalingType {
        SCALE_ASPECT_FILL
    }
}
