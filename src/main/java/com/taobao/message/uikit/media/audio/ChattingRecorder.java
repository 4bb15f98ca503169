package com.taobao.message.uikit.media.audio;

import java.util.List;

/**
 * Records a voice message into AudioInfo.localFile and reports through AudioRecordCallback.
 */
public interface ChattingRecorder {

    int getAmpRate();

    AudioEncodeType getAudioEncodeType();

    void startRecord(AudioInfo info, AudioRecordCallback callback);

    void stop();

    List<Integer> getSoundWave();
}
