package com.alibaba.idst.util;

/** Stand-in for the NLS SDK's synthesis callback (com.alibaba.idst.util). */
public interface SpeechSynthesizerCallback {
    void onSynthesisStarted(String taskId, int status);

    void onBinaryReceived(byte[] data, int len);

    void onSynthesisCompleted(String taskId, int status);

    void onTaskFailed(String taskId, int status);

    void onChannelClosed(String taskId, int status);
}
