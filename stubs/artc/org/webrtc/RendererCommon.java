// Stand-in for WebRTC's renderer helpers (org.webrtc.RendererCommon, shipped inside the ARTC SDK):
// how a frame is fitted to its view.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FILL
    }
}
