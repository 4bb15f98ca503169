// Stand-in for WebRTC's EglBase (org.webrtc, shipped inside the ARTC SDK): an EGL context that
// renderers and encoders share. There is no GPU here: a context only records the context it was
// made from, and release drops it.
package org.webrtc;

public class EglBase {
    public static class Context {
        public final Context parent;

        Context(Context parent) {
            this.parent = parent;
        }
    }

    public static class StaticMethod {
        public static EglBase create() {
            return new EglBase(null);
        }

        /** A new EGL base whose context is shared with sharedContext. */
        public static EglBase create(Context sharedContext) {
            return new EglBase(sharedContext);
        }
    }

    private Context context;

    EglBase(Context sharedContext) {
        context = new Context(sharedContext);
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
