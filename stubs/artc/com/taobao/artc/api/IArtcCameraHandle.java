// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.IArtcCameraHandle): camera
// events of the engine.
package com.taobao.artc.api;

public interface IArtcCameraHandle {
    /** 1 when the open camera lets the brightness be adjusted, else 0. */
    void onAdjustBrightnessSupport(int supported);
}
