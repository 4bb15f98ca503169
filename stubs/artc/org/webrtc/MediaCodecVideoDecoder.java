// Stand-in for WebRTC's MediaCodecVideoDecoder (org.webrtc, shipped inside the ARTC SDK): only the
// switch that turns H264 hardware decoding off.
package org.webrtc;

public class MediaCodecVideoDecoder {
    public static volatile boolean h264HwDisabled;

    public static void disableH264HwCodec() {
        h264HwDisabled = true;
    }
}
