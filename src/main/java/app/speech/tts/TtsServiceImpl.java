/*
 * Speaks Chinese text through the NLS speech synthesizer and plays the returned PCM on an
 * AudioTrack. The first speak lazily creates the client and a streaming 16 kHz mono 16-bit track.
 * It then fetches a token on an io thread and starts a synthesizer request whose TtsCallback
 * writes each received chunk to the shared track. stop2 silences the latest request's callback and
 * stops the track.
 */
package app.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.alibaba.wireless.core.ServiceConfig;

import app.tracking2.PageTracker;
import app.log.Logger2;
import app.speech.token.SpeechTokenProvider;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 中文TTS服务
 *
 */
public class TtsServiceImpl implements TtsService {
    /**
     * Static, while nlsClient and audioTrack are instance fields.
     */
    public static volatile boolean initialized;
    public AudioTrack audioTrack;
    public NlsClient nlsClient;
    public TtsCallback callback;

    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    public void initSdk() {
        if (initialized) {
            return;
        }

        // If the client constructor throws, the exception is only reported and nlsClient stays
        // null. initialized is still set below, so every later speak returns early in onNext.
        try {
            nlsClient = new NlsClient();
        } catch (Exception ex) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_service_speech");
            hitBuilder.setControlName("tts_initData_exception");
            hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(ex));
            hitBuilder.send2();
        }

        // The buffer and track use the same 16000 Hz 16-bit PCM format that the synthesizer is
        // asked for below; if these differ, playback pitch and speed are wrong.
        final int minBufferSize = AudioTrack.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);

        initialized = true;
    }

    @Override
    public void speak(String text) {
        if (!initialized) {
            initSdk();
        }
        // Each call installs a new callback in the field, so stop2 only reaches the latest
        // request; earlier callbacks keep their own playing flag.
        final TtsCallback requestCallback = callback = new TtsCallback();

        SpeechTokenProvider.getInstance()
                .fetchToken()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(final String token) {
                        try {
                            // Set only when client creation failed in initSdk.
                            if (null == nlsClient) {
                                return;
                            }

                            SpeechSynthesizer speechSynthesizer = null;
                            speechSynthesizer = nlsClient.createSynthesizerRequest(requestCallback);
                            if (null == speechSynthesizer) {
                                return;
                            }

                            // SpeechTokenProvider reports fetch errors as a null token, which ends
                            // here with the request stopped.
                            if (TextUtils.isEmpty(token)) {
                                speechSynthesizer.stop();
                                return;
                            }
                            speechSynthesizer.setToken(token);
                            speechSynthesizer.setAppkey("YOUR_APP_KEY");
                            //音频编码格式
                            speechSynthesizer.setFormat("pcm");
                            //音频采样率
                            speechSynthesizer.setSampleRate("16000");
                            //播放人声
                            speechSynthesizer.setVoice("xiaoyun");
                            //播放方式
                            speechSynthesizer.setMethod(0);
                            //语速
                            speechSynthesizer.setSpeechRate(0);
                            //合成文本
                            speechSynthesizer.setText(text);

                            //异步执行合成
                            int result = speechSynthesizer.start();
                            // A negative start result means the request could not be started, so
                            // it is closed without playing.
                            if (result < 0) {
                                //失败关闭请求实例
                                speechSynthesizer.stop();
                                return;
                            }
                            Logger2.debug("TTSServiceSupport", "speechSynthesizer start done");
                            speechSynthesizer.stop();
                        } catch (Exception ex) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_service_speech");
                            hitBuilder.setControlName("tts_startPlay_exception");
                            hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(ex));
                            hitBuilder.send2();
                        }
                    }
                });
    }

    @Override
    public void stop2() {
        // Before initSdk runs, audioTrack is still null, so this return also avoids touching it.
        if (!initialized) {
            return;
        }

        // Clearing the flag makes the current callback drop any chunks that are still arriving.
        if (callback != null) {
            //停止写入音频数据
            callback.playing = false;
        }

        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            return;
        }

        //播放Stop
        audioTrack.stop();
        Logger2.trace("TTSServiceSupport", "stopPlay");
    }

    public class TtsCallback implements SpeechSynthesizerCallback {

        /**
         * Starts true; cleared by stop2 or when synthesis completes.
         */
        public boolean playing = true;

        /**
         * 服务端返回的二进制音频数据接口
         *
         * @param data 二进制音频数据
         * @param len
         */
        @Override
        public void onBinaryReceived(byte[] data, int len) {
            Logger2.info("TTSServiceSupport", "binary received length: " + data.length);
            if (playing) {
                // Playback starts on the first chunk. Writes to a MODE_STREAM track block until
                // the data is queued, so the callback thread waits on playback.
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.play();
                }
                //播放pcm
                audioTrack.write(data, 0, data.length);
            }
        }

        /**
         * 在语音合成结束后返回的数据
         *
         * @param taskId
         */
        @Override
        public void onSynthesisCompleted(String taskId, int status) {
            Logger2.debug("TTSServiceSupport", "OnSynthesisCompleted " + taskId + ": " + String.valueOf(status));
            // For a streaming track, stop lets the data already written finish playing. Clearing
            // playing drops any chunks that arrive late for this request.
            audioTrack.stop();
            playing = false;
        }

        /**
         * 语音合成开始
         *
         * @param taskId 当前语音文件对应的taskId
         */
        @Override
        public void onSynthesisStarted(String taskId, int status) {
            Logger2.debug("TTSServiceSupport", "OnSynthesisStarted " + taskId + ": " + String.valueOf(status));
        }

        /**
         * Channel关闭后返回的信息
         *
         * @param taskId,  String, 语音文件对应的taskid
         **/
        @Override
        public void onChannelClosed(String taskId, int status) {
            Logger2.debug("TTSServiceSupport", "OnChannelClosed " + taskId + ": " + String.valueOf(status));
        }

        @Override
        public void onTaskFailed(String taskId, int status) {
            Logger2.debug("TTSServiceSupport", "onTaskFailed " + taskId + ": " + String.valueOf(status));
        }
    }
}
