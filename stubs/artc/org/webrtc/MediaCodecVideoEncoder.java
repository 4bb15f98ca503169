// Stand-in for WebRTC's MediaCodecVideoEncoder (org.webrtc, shipped inside the ARTC SDK): the
// hardware encoders that the native engine drives. Without the native engine none can be made, so
// the factory lists no codecs; the EGL context and key-frame interval are kept.
package org.webrtc;

public class MediaCodecVideoEncoder {
    public static EglBase.Context eglContext;
    public static int keyIntervalSec;

    public static VideoEncoderFactory createFactory() {
        return new VideoEncoderFactory() {
            @Override
            public VideoCodecInfo[] getSupportedCodecs() {
                return new VideoCodecInfo[0];
            }

            @Override
            public VideoEncoder createEncoder(VideoCodecInfo info) {
                return null;
            }
        };
    }

    public static void setEglContext(EglBase.Context context) {
        eglContext = context;
    }

    public static void setKeyInterval(int intervalSec) {
        keyIntervalSec = intervalSec;
    }
}
