package com.taobao.message.uikit.media.audio;

/**
 * Told what an IAudioRecorder's recording does: its volume as it goes, whether it could start,
 * when it was too short or too long, its result and the text recognised from it.
 */
public interface OnVoiceChangedListener {

    void onVoiceChanged(int volume, long time);

    void onRecordStartError();

    void onRecordStartReady();

    void onRecordTimeShort();

    void onRecordTimeOut();

    void onRecordFinish(AudioInfo audioInfo);

    void onRecognizingResult(String result);
}
