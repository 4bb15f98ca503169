/*
 * Plays short notification sounds for string keys sent in start intents, and drops any request
 * that comes within three seconds of the last accepted one. onCreate loads four raw clips into a
 * SoundPool and marks each clip's id as pending. onLoadComplete removes each finished id and, once
 * none remain, marks the pool loaded and runs any deferred play. Before loading ends, playSound
 * stores its play as the single deferred play instead of posting it.
 */
package com.alibaba.wireless.wangwang.voice;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.wireless.wangwang.R;

import app.account.UserPrefs;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayerService extends Service implements SoundPool.OnLoadCompleteListener {
    public SoundPool soundPool;
    public Map<String, Integer> soundIds = new HashMap<>();
    public static final String KEY_LAST_SOUND_PLAY = "KEY_LAST_SOUND_PLAY";
    /**
     * Minimum gap in milliseconds between accepted plays. playSound rereads the last play time
     * from UserPrefs on each call, so the gap also spans service restarts.
     */
    public static final int MIN_PLAY_DEPART = 3 * 1000;
    public long lastPlayTime = 0;
    public Handler mainHandler;
    public boolean loaded = false;
    public Runnable pendingPlay = null;
    public List<Integer> pendingSoundIds = new ArrayList<>();
    public static final String RES_KEY = "resKey";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void loadSound(String key, int soundResId) {
        int soundId = soundPool.load(this, soundResId, 1);
        soundIds.put(key, soundId);
        pendingSoundIds.add(soundId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(getMainLooper());
        // Allows up to 10 simultaneous streams on the system stream. The listener is set before
        // any load so that no completion is missed.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.setOnLoadCompleteListener(this);
        loadSound("newmessage.caf", R.raw.newmessage);
        loadSound("takehongbao.caf", R.raw.takehongbao);
        loadSound("hongbaoexpire.caf", R.raw.hongbaoexpire);
        loadSound("hongbaoarrive.caf", R.raw.hongbaoarrive);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {
        for (int j = 0; j < pendingSoundIds.size(); j++) {
            // Unboxes the stored Integer for a value comparison. The status argument is not read,
            // so any completion clears its id.
            if (pendingSoundIds.get(j) == i) {
                pendingSoundIds.remove(j);
                break;
            }
        }
        if (pendingSoundIds.size() > 0) {
            loaded = false;
        } else {
            loaded = true;
            if (pendingPlay != null) {
                mainHandler.post(pendingPlay);
                pendingPlay = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, so both the intent and its extras are
        // checked.
        if (intent != null && intent.getExtras() != null) {
            playSound(intent.getExtras().getString(RES_KEY, null));
        }
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public final void playSound(String resKey) {
        lastPlayTime = UserPrefs.getLong2(KEY_LAST_SOUND_PLAY, 0);
        final Integer soundId = soundIds.get(resKey);
        if (soundId == null) {
            return;
        }
        // Example: a last accepted play at 10,000 ms and a current time of 12,500 ms give 2,500 <
        // 3,000, so the request is dropped. Unknown keys return earlier and leave the timer
        // unchanged.
        if ((System.currentTimeMillis() - lastPlayTime) < MIN_PLAY_DEPART) {
            return;
        }
        // The time is saved before the sound plays, so a deferred play still starts the
        // three-second gap.
        lastPlayTime = System.currentTimeMillis();
        UserPrefs.saveLong(KEY_LAST_SOUND_PLAY, lastPlayTime);
        Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1f);
                Logger2.debug("SoundPlayerService", "play");
            }
        };
        if (loaded) {
            mainHandler.post(playRunnable);
        } else {
            // Only the latest deferred play is kept; a later call replaces an earlier one.
            pendingPlay = playRunnable;
        }

    }
}
