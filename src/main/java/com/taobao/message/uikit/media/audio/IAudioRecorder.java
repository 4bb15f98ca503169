package com.taobao.message.uikit.media.audio;

/**
 * Records one voice message at a time and tells its listener how it goes.
 */
public interface IAudioRecorder {

    /**
     * Whether a recording can be made (the app may use the microphone).
     */
    boolean isReady();

    void start();

    /**
     * Ends the recording and hands it to the listener's onRecordFinish.
     */
    void stop();

    /**
     * Ends the recording and throws it away.
     */
    void cancel();

    void setOnVoiceChangedListener(OnVoiceChangedListener listener);
}
