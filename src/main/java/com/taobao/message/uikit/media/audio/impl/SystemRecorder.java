package com.taobao.message.uikit.media.audio.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

import java.io.File;

/**
 * Records voice messages with the platform's MediaRecorder (ChattingRecorderDefault) into the
 * app's cache folder dirName, one file a recording named after its owner and start time; while it
 * records, the listener hears its volume (0 to 100) and time every VOLUME_INTERVAL ms. There is
 * no speech recognition, and no length limit is set.
 */
public class SystemRecorder implements IAudioRecorder {

    private static final long VOLUME_INTERVAL = 100;

    private final String owner;
    private final String dirName;
    private final ChattingRecorderDefault recorder = new ChattingRecorderDefault();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVoiceChangedListener listener;
    private boolean cancelled;
    private long startTime;

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            if (recorder.isStart()) {
                if (listener != null) {
                    listener.onVoiceChanged(recorder.getAmpRate(), SystemClock.elapsedRealtime() - startTime);
                }
                handler.postDelayed(this, VOLUME_INTERVAL);
            }
        }
    };

    private final AudioRecordCallback callback = new AudioRecordCallback() {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onRecordStartError();
            }
        }

        @Override
        public void onSuccess(AudioInfo info) {
            if (cancelled) {
                info.localFile.delete();
            } else if (listener != null) {
                info.soundWave = recorder.getSoundWave();
                listener.onRecordFinish(info);
            }
        }
    };

    public SystemRecorder(String owner, String dirName) {
        this.owner = owner;
        this.dirName = dirName;
    }

    @Override
    public boolean isReady() {
        return ContextCompat.checkSelfPermission(Env.getApplication(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void start() {
        if (recorder.isStart()) {
            return;
        }
        File dir = new File(Env.getApplication().getCacheDir(), dirName);
        dir.mkdirs();
        AudioInfo info = new AudioInfo();
        info.encodeType = recorder.getAudioEncodeType();
        info.localFile = new File(dir, owner + System.currentTimeMillis() + "." + info.encodeType.getMimeType());
        cancelled = false;
        startTime = SystemClock.elapsedRealtime();
        recorder.startRecord(info, callback);
        if (recorder.isStart()) {
            if (listener != null) {
                listener.onRecordStartReady();
            }
            handler.postDelayed(volumeTick, VOLUME_INTERVAL);
        }
    }

    @Override
    public void stop() {
        finish(false);
    }

    @Override
    public void cancel() {
        finish(true);
    }

    private void finish(boolean cancel) {
        if (!recorder.isStart()) {
            return;
        }
        handler.removeCallbacks(volumeTick);
        cancelled = cancel;
        recorder.stop();
    }

    @Override
    public void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
        this.listener = listener;
    }
}
