package com.taobao.artc.video;

import org.webrtc.EglBase;

/**
 * An off-screen render target on the engine's shared EGL context. A capturer draws into it when
 * the video is encoded by the hardware encoder mode that needs one (the join sets or clears it).
 */
public class DummySurfaceRender {
    private EglBase eglBase;

    public void init(EglBase.Context sharedContext) {
        release();
        eglBase = EglBase.StaticMethod.create(sharedContext);
    }

    public void release() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }
}
