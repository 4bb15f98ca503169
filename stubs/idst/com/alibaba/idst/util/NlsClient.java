package com.alibaba.idst.util;

/**
 * Stand-in for Alibaba Cloud's NLS speech SDK client (com.alibaba.idst.util). The real client
 * streams audio to the cloud speech service through a native library; this build has neither, so
 * the requests it creates never start (start answers -1) and no callback is called.
 */
public class NlsClient {

    public SpeechRecognizer createRecognizerRequest(SpeechRecognizerCallback callback) {
        return new SpeechRecognizer(callback);
    }

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public void release() {
    }
}
