// Stand-in for WebRTC's audio settings as the ARTC SDK ships them (org.webrtc.voiceengine.artc):
// the switch for WebRTC's own echo canceller, kept for the native engine.
package org.webrtc.voiceengine.artc;

public class WebRtcAudioUtils {
    public static volatile boolean useWebRtcBasedAcousticEchoCanceler;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }
}
