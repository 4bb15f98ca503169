/*
 * Plays the quiz's short sound effects through one shared SoundPool, optionally with a brief
 * vibration. getInstance lazily creates the single instance. loadAudio must run before playAudio
 * can make sound, since it maps each public file-name constant to the sound id that load returned.
 * destory releases the pool and clears the singleton, so the next getInstance starts from scratch.
 * loadAudio, playAudio and the release step in destory swallow any exception.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.taobao.taolive.qa.R;

import java.util.HashMap;

public class MillionAudioUtil {
    public static final String MILLION_AUDIO_NAME_ANSWER = "answer.mp3";
    public static final String MILLION_AUDIO_NAME_COUNTDOWN1 = "countdown1.mp3";
    public static final String MILLION_AUDIO_NAME_COUNTDOWN2 = "countdown2.mp3";
    public static final String MILLION_AUDIO_NAME_REVIVE = "revive.mp3";
    public static final String MILLION_AUDIO_NAME_TIMEOUT = "timeout.mp3";
    public static final String MILLION_AUDIO_NAME_TOPIC = "topic.mp3";
    public static final String MILLION_AUDIO_NAME_UNABLE = "unable.mp3";
    public static final String MILLION_AUDIO_NAME_WRONG = "wrong.mp3";

    /**
     * Keys are the MILLION_AUDIO_NAME_* constants; values are SoundPool sound ids, which are only
     * meaningful for the pool that loaded them.
     */
    public HashMap<String, Integer> mSoundPoolMap;
    public SoundPool mSoundPool;//声音池
    public Context mContext;

    public static MillionAudioUtil sMillionAudio = null;

    /**
     * After destory this field is null again, so the next call returns a fresh instance that needs
     * loadAudio before it can play.
     */
    public static MillionAudioUtil getInstance() {
        if (sMillionAudio == null) {
            sMillionAudio = new MillionAudioUtil();
        }
        return sMillionAudio;
    }

    public void loadAudio(Context context) { //加载音频文件
        try {
            mContext = context;
            // Up to 10 streams can play at once on the music stream. The map is filled only while
            // it is null, so repeat calls just update mContext and do not reload. If a load throws
            // partway, the map stays partly filled and later calls do not complete it.
            if (mSoundPool == null) {
                mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
            }
            if (mSoundPoolMap == null) {
                mSoundPoolMap = new HashMap<String, Integer>();
                mSoundPoolMap.put(MILLION_AUDIO_NAME_ANSWER, mSoundPool.load(context, R.raw.answer, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_COUNTDOWN1, mSoundPool.load(context, R.raw.countdown1, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_COUNTDOWN2, mSoundPool.load(context, R.raw.countdown2, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_REVIVE, mSoundPool.load(context, R.raw.revive, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_TIMEOUT, mSoundPool.load(context, R.raw.timeout, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_TOPIC, mSoundPool.load(context, R.raw.topic, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_UNABLE, mSoundPool.load(context, R.raw.unable, 1));
                mSoundPoolMap.put(MILLION_AUDIO_NAME_WRONG, mSoundPool.load(context, R.raw.wrong, 1));
            }
        } catch (Exception e) {
        }
    }

    public void playAudio(String audioName, boolean isVibrate) { //音频文件、是否震动设置播放声音的参数
        try {
            if (mSoundPool != null && mSoundPoolMap != null && mSoundPoolMap.size() > 0) {
                // An unregistered name makes get return null, and unboxing that throws; the catch
                // then also skips the vibration below.
                mSoundPool.play(mSoundPoolMap.get(audioName),
                        1.0f,                                 // 左声道音量
                        1.0f,                                  // 右声道音量
                        0,                                  //优先级，0为最低
                        0,                                   //循环次数，0无不循环，-1无永远循环
                        1);                                 //回放速度，0.5-2.0之间。1为正常速度
            }
            if (isVibrate && mContext != null) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrates for 100 ms, using whichever context loadAudio last stored.
                    vibrator.vibrate(100);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Because every field is nulled, a caller still holding the old instance gets neither sound
     * nor vibration from playAudio, rather than an error.
     */
    public void destory() { //停止播放，清理内存
        try {
            //释放所有音频资源
            if (mSoundPool != null) {
                mSoundPool.release();
            }
            mSoundPool = null;
        } catch (Exception e) {
        }
        if (mSoundPoolMap != null) {
            //清空音频列表
            mSoundPoolMap.clear();
        }
        mSoundPoolMap = null;
        mSoundPool = null;
        mContext = null;
        sMillionAudio = null;
    }
}
