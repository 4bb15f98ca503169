/*
 * Speaks text by sending it to the NLS text-to-speech service and streaming the returned PCM audio
 * into an AudioTrack. init builds the AudioTrack, the NlsRequest and the NlsClient, whose listener
 * receives audio chunks. speak configures the request and posts the text. The static initialized
 * flag is shared by all instances and makes init run its setup once per process. getInstance keeps
 * a single shared instance.
 */
package app.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;

import app.tracking2.PageTracker;
import app.util3.AppContext;

public class TtsPlayer {

    public NlsClient nlsClient;

    public AudioTrack audioTrack;
    public NlsRequest request;
    /**
     * This flag is static, so a second instance created after the first one's init finds it set
     * and skips its own setup.
     */
    public static volatile boolean initialized;
    public static TtsPlayer instance;

    public TtsPlayer(Context context) {
        init(context);
    }

    public static TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        return instance;
    }

    public void speak(String text) {
        // If init has not run yet, speak initializes with the application context. Empty or null
        // text returns without posting anything.
        if (!initialized) {
            init(AppContext.getApplication());
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Credentials and voice settings are reapplied to the shared request on every call before
        // posting.
        request.authorize(AppContext.getExtraData2("tts_app_key"), AppContext.getExtraData2("tts_app_secrect"));
        request.setApp_key("YOUR_APP_KEY");
        request.setTtsEncodeType("pcm");
        request.setTtsVoice("xiaoyun");
        request.setTtsVolume(50);
        request.setTtsSpeechRate(0);
        request.setTtsNus(0);
        nlsClient.PostTtsRequest(text);
        audioTrack.play();
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The buffer is the minimum size for 8000 Hz, stereo, 16-bit PCM. The track uses stream
        // mode so chunks can be written as they arrive.
        int bufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
        NlsRequestProto proto = new NlsRequestProto(context);
        request = new NlsRequest(proto);
        request.setApp_key(AppContext.getExtraData2("tts_app_key"));
        request.initTts();
        NlsClient.configure(context.getApplicationContext());
        nlsClient = NlsClient.newInstance(context, new NlsListener() {
            @Override
            public void onTtsResult(int status, byte[] audio) {
                try {
                    super.onTtsResult(status, audio);
                    String message;

                    switch (status) {
                        case 6:
                            audioTrack.play();
                            audioTrack.write(audio, 0, audio.length);
                            break;
                        case 7:
                            message = "tts transferring" + audio.length;
                            audioTrack.write(audio, 0, audio.length);
                            break;
                        case 8:
                            audioTrack.stop();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("ttsplay");
                    builder.putProperty("status", String.valueOf(status));
                    builder.send2();
                }
            }
        }, null, request);

        // Set only after every object has been built. An exception earlier in init leaves it
        // false, so the next speak retries init.
        initialized = true;
    }
}
