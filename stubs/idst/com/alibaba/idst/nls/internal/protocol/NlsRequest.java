package com.alibaba.idst.nls.internal.protocol;

/**
 * Stand-in for the older NLS SDK's request (com.alibaba.idst.nls.internal.protocol): keeps the
 * credentials and TTS settings it is given.
 */
public class NlsRequest {
    public final NlsRequestProto proto;
    public boolean tts;
    public String accessKey;
    public String accessSecret;
    public String appKey;
    public String ttsEncodeType;
    public String ttsVoice;
    public int ttsVolume;
    public int ttsSpeechRate;
    public int ttsNus;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void initTts() {
        tts = true;
    }

    public void authorize(String accessKey, String accessSecret) {
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setTtsEncodeType(String type) {
        this.ttsEncodeType = type;
    }

    public void setTtsVoice(String voice) {
        this.ttsVoice = voice;
    }

    public void setTtsVolume(int volume) {
        this.ttsVolume = volume;
    }

    public void setTtsSpeechRate(int rate) {
        this.ttsSpeechRate = rate;
    }

    public void setTtsNus(int nus) {
        this.ttsNus = nus;
    }
}
