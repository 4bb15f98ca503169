package com.alibaba.idst.util;

/** Stand-in for the NLS SDK's recognition callback (com.alibaba.idst.util). */
public interface SpeechRecognizerCallback {
    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onChannelClosed(String msg, int code);
}
