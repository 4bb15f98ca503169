package com.alibaba.idst.util;

/**
 * Stand-in for the NLS SDK's synthesis request (com.alibaba.idst.util): keeps its settings; with no
 * speech service in this build it cannot start (-1).
 */
public class SpeechSynthesizer {

    public final SpeechSynthesizerCallback callback;
    public String token;
    public String appkey;
    public String format;
    public String sampleRate;
    public String voice;
    public int method;
    public int speechRate;
    public String text;

    public SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int start() {
        return -1;
    }

    public int stop() {
        return 0;
    }
}
