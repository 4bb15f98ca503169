// Stand-in for WebRTC's VideoCodecInfo (org.webrtc, shipped inside the ARTC SDK): a codec by name.
package org.webrtc;

public class VideoCodecInfo {
    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }
}
