package com.alibaba.idst.util;

/**
 * Stand-in for the NLS SDK's recognition request (com.alibaba.idst.util): keeps its settings; with
 * no speech service in this build it cannot start (-1) and takes no audio (-1).
 */
public class SpeechRecognizer {

    public final SpeechRecognizerCallback callback;
    public String token;
    public String appkey;
    public boolean intermediateResult;
    public boolean voiceDetection;
    public int maxStartSilence;
    public int maxEndSilence;

    public SpeechRecognizer(SpeechRecognizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableIntermediateResult(boolean enable) {
        this.intermediateResult = enable;
    }

    public void enableVoiceDetection(boolean enable) {
        this.voiceDetection = enable;
    }

    public void setMaxStartSilence(int millis) {
        this.maxStartSilence = millis;
    }

    public void setMaxEndSilence(int millis) {
        this.maxEndSilence = millis;
    }

    public int start() {
        return -1;
    }

    public int sendAudio(byte[] data, int length) {
        return -1;
    }

    public int stop() {
        return 0;
    }
}
