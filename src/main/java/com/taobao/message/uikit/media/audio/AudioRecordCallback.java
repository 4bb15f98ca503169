package com.taobao.message.uikit.media.audio;

/**
 * Result of one recording started by a ChattingRecorder.
 */
public interface AudioRecordCallback {

    void onError(int code, String message);

    void onSuccess(AudioInfo info);
}
