/*
 * Contract for a speech service: start recognition as a stream of SpeechResponse items, stop it,
 * map recognized text through a lookup table, and release resources.
 */
package app.speech.asr;

import app.service3.Service2;

import com.alibaba.wireless.speech.SpeechResponse;

import java.util.HashMap;

import rx.Observable;

public interface SpeechService extends Service2 {
    /**
     * 启动语音识别
     */
    public Observable<SpeechResponse> startRecognizer(boolean enableVoiceDetection, boolean intermediateResult);

    /**
     * 停止语音识别
     */
    public void stopRecognizer();

    /**
     * 按映射表替换语音识别结果，无映射时原样返回
     */
    public String translate(String text, HashMap<String, String> cacheMac);

    public void onDestroy();
}
