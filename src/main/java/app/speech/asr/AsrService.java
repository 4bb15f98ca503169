/*
 * Runs streaming speech recognition. When the returned Observable is subscribed, it fetches a
 * token, configures a recognizer request from the shared client and starts a background thread
 * that reads 16 kHz mono PCM from the microphone and sends it in 640-byte chunks. Recognizer
 * callbacks reach the caller as SpeechResponse items through RecognizerListener: kind 1 for start,
 * 3 for intermediate text, 4 for final text and 2 for failures, including token and start
 * failures. The single AudioRecorder is shared state; stopRecognizer only clears its flag, and the
 * recording thread then stops the recognizer itself. onDestroy cancels pending token fetches and
 * releases the client, which the next start recreates.
 */
package app.speech.asr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizer;
import com.alibaba.idst.util.SpeechRecognizerCallback;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.speech.SpeechResponse;

import app.event.AppEventBus;
import app.log.Logger2;
import app.speech.token.SpeechTokenProvider;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.util3.StringUtils2;

import java.nio.ByteBuffer;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AsrService implements SpeechService {
    /**
     * Used both as the log tag and as the page name of every tracking hit sent on exceptions.
     */
    private static final String NS = "ASRServiceSupport";

    /**
     * Created lazily by initNlsClient and set back to null by onDestroy.
     */
    private NlsClient nlsClient;
    /**
     * One recorder shared by all subscriptions; its flag is what startRecognizer checks before
     * starting another recording.
     */
    private AudioRecorder recorder = new AudioRecorder();
    /**
     * Holds the token-fetch subscriptions so onDestroy can cancel any that are still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void init(Context ctx, ServiceConfig conf) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void stopRecognizer() {
        // Only asks the loop to end; the recording thread stops the recognizer and releases the
        // microphone in its finally block.
        try {
            recorder.requestStop();
        } catch (Exception e) {
            HitBuilder hit = PageTracker.newCustomHit(NS);
            hit.setControlName("stopRecognizer_exception");
            hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
            hit.send();
        }
    }

    /**
     * 仅在尚未创建时创建 NlsClient
     */
    private void initNlsClient() {
        if (nlsClient == null) {
            // A failure here is only reported, so nlsClient stays null and a later start emits
            // failure kind 2 with code -1 once a non-empty token arrives.
            try {
                nlsClient = new NlsClient();
            } catch (Exception e) {
                HitBuilder hit = PageTracker.newCustomHit(NS);
                hit.setControlName("initData_exception");
                hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                hit.send();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (subscriptions != null) {
                // clear unsubscribes the pending fetches but keeps the set usable, so a later
                // startRecognizer can still add to it.
                subscriptions.clear();
            }
            if (nlsClient != null) {
                nlsClient.release();
                // Nulling lets initNlsClient build a fresh client if the service is started again.
                nlsClient = null;
            }
        } catch (Exception e) {
            PageTracker.newCustomHit(NS).setControlName("onDestroy_exception")
                    .putProperty("stacktrace", Logger2.stackTraceOf(e)).send();
        }
    }

    /**
     * 语音识别结果
     */
    class RecognizerListener implements SpeechRecognizerCallback {
        /**
         * Set per subscription; nulled after the final result or channel close, so any later
         * callback emits nothing.
         */
        private Subscriber<? super SpeechResponse> subscriber;

        public RecognizerListener(Subscriber<? super SpeechResponse> subscriber) {
            this.subscriber = subscriber;
        }

        // 识别完成
        @Override
        public void onRecognizedCompleted(String msg, int code) {
            Logger2.debug(NS, "OnRecognizedCompleted " + msg + ": " + String.valueOf(code));
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(4, parseResult(msg), code));
            }
            // Dropping the subscriber here means a failure callback arriving after the final
            // result is ignored.
            this.subscriber = null;
        }

        // 识别出错
        @Override
        public void onTaskFailed(String msg, int code) {
            Logger2.debug(NS, "OnTaskFailed " + msg + ": " + String.valueOf(code));
            // Unlike completion, a failure keeps the subscriber, so later callbacks can still
            // emit.
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(2, msg, code));
            }
        }

        // 通道关闭
        @Override
        public void onChannelClosed(String msg, int code) {
            Logger2.debug(NS, "OnChannelClosed " + msg + ": " + String.valueOf(code));
            this.subscriber = null;
        }

        // 识别过程中间结果返回的接口函数
        @Override
        public void onRecognizedResultChanged(String msg, int code) {
            Logger2.debug(NS, "OnRecognizedResultChanged " + msg + ": " + String.valueOf(code));
            if (subscriber != null) {
                // Kind 3 carries partial text taken from the JSON message by parseResult; it is
                // null when the message has no payload.
                subscriber.onNext(new SpeechResponse(3, parseResult(msg), code));
            }
        }

        @Override
        public void onRecognizedStarted(String msg, int code) {
            Logger2.debug(NS, "OnRecognizedStarted " + msg + ": " + String.valueOf(code));
            if (subscriber != null) {
                // Kind 1 passes the raw message, not a parsed result.
                subscriber.onNext(new SpeechResponse(1, msg, code));
            }
        }
    }

    /**
     * 开始语音识别
     *
     * @param enableVoiceDetection 是否支持间断继续说话
     * @param intermediateResult   是否返回识别的中间结果
     */
    @Override
    public Observable<SpeechResponse> startRecognizer(final boolean enableVoiceDetection, final boolean intermediateResult) {

        // Runs when startRecognizer is called; everything inside create waits until the Observable
        // is subscribed.
        initNlsClient();
        return Observable.create(new Observable.OnSubscribe<SpeechResponse>() {
            @Override
            public void call(final Subscriber<? super SpeechResponse> subscriber) {
                try {
                    // While a recording is active the new subscriber gets no item and no
                    // completion.
                    if (recorder.isRecording()) {
                        Logger2.debug(NS, "myRecorder.isSending");
                        return;
                    }
                    // Each subscription gets its own listener and recognizer request, so callbacks
                    // reach only this subscriber.
                    final RecognizerListener mRecognizerListener = new RecognizerListener(subscriber);
                    final SpeechRecognizer speechRecognizer;
                    if (nlsClient != null) {
                        speechRecognizer = nlsClient.createRecognizerRequest(mRecognizerListener);
                        Logger2.debug(NS, "createRecognizerRequest speechRecognizer=" + speechRecognizer);
                    } else {
                        speechRecognizer = null;
                    }
                    Subscription sub;
                    // The token arrives asynchronously and its handler runs on the io scheduler,
                    // where the recognizer is configured and audio capture is started.
                    sub = SpeechTokenProvider.getInstance().fetchToken()
                            .observeOn(Schedulers.io())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A token error is reported as failure kind 2 with code -1
                                    // rather than through onError.
                                    subscriber.onNext(new SpeechResponse(2, "", -1));
                                }

                                @Override
                                public void onNext(String token) {
                                    // An empty token counts as a failure, and the recognizer is
                                    // never started.
                                    if (TextUtils.isEmpty(token)) {
                                        subscriber.onNext(new SpeechResponse(2, "", -1));
                                        return;
                                    }
                                    if (speechRecognizer != null) {

                                        speechRecognizer.setToken(token);

                                        speechRecognizer.setAppkey("YOUR_ALIYUN_ASR_APP_KEY");

                                        speechRecognizer.enableIntermediateResult(intermediateResult);

                                        // Silence limits are set only when detection is requested.
                                        if (enableVoiceDetection) {
                                            // 语音断句检测时间，单位为毫秒（ms）
                                            speechRecognizer.enableVoiceDetection(true);
                                            speechRecognizer.setMaxStartSilence(5000);
                                            speechRecognizer.setMaxEndSilence(600);
                                        }

                                        // A negative return means the start failed; only a
                                        // non-negative return lets audio capture begin.
                                        int ret = speechRecognizer.start();

                                        Logger2.debug(NS, "speechRecognizer.start");

                                        if (ret < 0) {
                                            HitBuilder hit = PageTracker.newCustomHit(NS);
                                            hit.setControl("on_recognize_result");
                                            hit.putProperty("errorMsg", "start_SpeechRecognizer_failed");
                                            hit.putProperty("success", "false");
                                            hit.send();
                                            // The failed recognizer is stopped and the negative
                                            // return code is passed on as kind 2.
                                            speechRecognizer.stop();
                                            Logger2.debug(NS, "speechRecognizer.stop");
                                            subscriber.onNext(new SpeechResponse(2, "", ret));
                                        } else {
                                            // Called on the io thread that delivered the token; it
                                            // blocks while an earlier recording loop still holds
                                            // the recorder's lock.
                                            recorder.startRecording(speechRecognizer);
                                        }
                                    } else {
                                        subscriber.onNext(new SpeechResponse(2, "", -1));
                                    }
                                }
                            });
                    subscriptions.add(sub);
                } catch (Exception e) {
                    HitBuilder hit = PageTracker.newCustomHit(NS);
                    hit.setControlName("startRecognizer_exception");
                    hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                    hit.send();
                }
            }
        });
    }

    /*
     * 录音
     */
    private class AudioRecorder implements Runnable {
        /**
         * volatile because requestStop and isRecording, which are not synchronized, use it from
         * other threads while run holds the lock.
         */
        private volatile boolean recording = false;
        private SpeechRecognizer recognizer = null;
        private AudioRecord audioRecord = null;
        private Thread recordThread;

        /**
         * Sets the flag before starting the thread, so isRecording is true as soon as this
         * returns; an exception is only reported and the subscriber gets no failure item.
         */
        public synchronized void startRecording(SpeechRecognizer recognizer) {
            try {
                this.recognizer = recognizer;

                Logger2.debug(NS, "init audio recorder");

                int sampleRate = 16000;
                int audioSource = MediaRecorder.AudioSource.MIC;
                int channel = AudioFormat.CHANNEL_IN_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

                // 实例化录音对象
                int mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel,
                        audioFormat);
                // The buffer is twice the platform minimum for these settings.
                audioRecord = new AudioRecord(audioSource, sampleRate, channel,
                        audioFormat, mBufferSize * 2);
                recording = true;
                recordThread = new Thread(this, "SpeechRecognizerThread");
                recordThread.start();
            } catch (Exception e) {
                HitBuilder hit = PageTracker.newCustomHit(NS);
                hit.setControlName("MyRecorder_recordTo_exception");
                hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                hit.send();
            }
        }

        @Override
        public synchronized void run() {
            try {
                if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    Logger2.debug(NS, "mAudioRecorder state is : " + audioRecord.getState());
                    try {
                        // Failures while restarting an initialized recorder are reported, and the
                        // loop still runs.
                        audioRecord.stop();
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        HitBuilder hit = PageTracker.newCustomHit(NS);
                        hit.setControlName("MyRecorder_run_exception");
                        hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                        hit.send();
                    }
                }
                // 每次发送640B的数据
                int needAudioSize = 640;
                // At 16 kHz mono 16-bit, 640 bytes are 320 samples, about 20 ms of audio.
                final ByteBuffer buffer = ByteBuffer.allocateDirect(needAudioSize);
                int count = 0;
                while (recording) {
                    count++;
                    int numberOfShort = 0;
                    // clear resets the position to 0, so get copies the chunk from the start.
                    buffer.clear();

                    numberOfShort = audioRecord.read(buffer, needAudioSize);
                    byte[] buff = new byte[needAudioSize];
                    buffer.get(buff, 0, needAudioSize);


                    // Volume is sampled on every 15th chunk, about 300 ms apart, and posted on the
                    // app event bus.
                    if (count == 15) {
                        double volume = computeVolume(buff);
                        AppEventBus.getDefault().post(VolumeEvent.class, new VolumeEvent(volume));

                        Logger2.debug(NS, "volume=" + volume);
                        count = 0;
                    }

                    // A negative read is not sent, and neither is a chunk read after the flag was
                    // cleared.
                    if (numberOfShort >= 0) {
                        if (recording) {
                            int ret = recognizer.sendAudio(buff, buff.length);
                            // A send failure ends the loop; the finally block still stops the
                            // recognizer and releases the recorder.
                            if (ret < 0) {
                                Logger2.debug(NS, "发送语音失败");
                                break;
                            }
                        }
                    }

                    buffer.position(numberOfShort);
                    buffer.flip();
                }
                audioRecord.stop();
            } catch (Exception e) {
                HitBuilder hit = PageTracker.newCustomHit(NS);
                hit.setControlName("MyRecorder_run_exception");
                hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                hit.send();
            } finally {
                // Cleanup runs on every exit, so the flag is reset and a later startRecognizer can
                // begin again, even after an error.
                try {
                    if (recognizer != null) {
                        recognizer.stop();
                    }
                    recording = false;
                    if (audioRecord != null) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {
                    HitBuilder hit = PageTracker.newCustomHit(NS);
                    hit.setControlName("mAudioRecorder_release_exception");
                    hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
                    hit.send();
                }
            }

        }

        /**
         * Not synchronized, so it takes effect while run holds the lock; the loop sees the change
         * at its next check.
         */
        public void requestStop() {
            recording = false;
        }

        public boolean isRecording() {
            return recording;
        }

    }

    /**
     * Treats the bytes as little-endian 16-bit samples and returns 10 * log10(1 + avg), so an
     * all-zero chunk gives 0.
     */
    private double computeVolume(byte[] buffer) {
        if (buffer == null) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int v1 = buffer[i] & 0xFF;
            int v2 = buffer[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);// 小端
            // Example: bytes 0x00, 0xFF give temp 0xFF00, which is at least 0x8000, so it becomes
            // 0xffff - 0xFF00 = 255.
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            sum += Math.abs(temp);
        }
        // For a 640-byte chunk this is sum / 640 / 2, that is sum / 1280.
        double avg = sum / buffer.length / 2;
        return 10 * Math.log10(1 + avg);
    }

    /**
     * 解析json语音识别结果
     */
    public String parseResult(String result) {
        // Example: {"payload":{"result":"hello"}} returns hello; an empty string or a message
        // without payload returns null.
        if (!StringUtils2.isEmpty(result)) {
            JSONObject jsObject = JSON.parseObject(result);
            if (jsObject.containsKey("payload")) {
                JSONObject payload = jsObject.getJSONObject("payload");
                return payload.getString("result");
            }
        }
        return null;
    }

    @Override
    public String translate(String text, HashMap<String, String> cacheMap) {
        // A null map or a missing key returns the text unchanged; a key mapped to null returns
        // null.
        if (cacheMap == null) {
            return text;
        }
        if (cacheMap.containsKey(text)) {
            return cacheMap.get(text);
        } else {
            return text;
        }
    }
}
