package com.taobao.artc.api;

/**
 * Hears the microphone recorder's failures: it could not be set up, could not start, or a read
 * failed.
 */
public interface IAudioRecordEventHandler {
    void onInitError(String errorMessage);

    void onStartError(String errorMessage);

    void onReadError(String errorMessage);
}
