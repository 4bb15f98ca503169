// Stand-in for WebRTC's VideoEncoderFactory (org.webrtc, shipped inside the ARTC SDK).
package org.webrtc;

public interface VideoEncoderFactory {
    VideoCodecInfo[] getSupportedCodecs();

    VideoEncoder createEncoder(VideoCodecInfo info);
}
