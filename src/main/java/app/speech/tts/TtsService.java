package app.speech.tts;

import app.service3.Service2;

/**
 * 中文tts服务接口
 *
 */
public interface TtsService extends Service2 {
    /**
     * 播放一段中文音频
     *
     * @param text
     */
    void speak(String text);

    /**
     * 停止播放音频
     */
    void stop2();
}
