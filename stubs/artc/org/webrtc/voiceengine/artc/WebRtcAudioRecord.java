// Stand-in for WebRTC's audio recorder as the ARTC SDK ships it (org.webrtc.voiceengine.artc):
// the error callback the app registers. The recorder itself runs in the native engine, which is
// not here, so no error is ever reported.
package org.webrtc.voiceengine.artc;

public class WebRtcAudioRecord {
    /** Why a recording did not start (the native recorder names them). */
    public enum AudioRecordStartErrorCode {
    }

    public interface WebRtcAudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public static volatile WebRtcAudioRecordErrorCallback errorCallback;

    public static void setErrorCallback(WebRtcAudioRecordErrorCallback callback) {
        errorCallback = callback;
    }
}
