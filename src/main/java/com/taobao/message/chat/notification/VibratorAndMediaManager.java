package com.taobao.message.chat.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

/**
 * Vibrates and plays the notification sound when an in-app notification shows.
 */
public class VibratorAndMediaManager {
    public static final String TAG = "VibratorAndMediaManager";
    public static final long VIBRATE_TIME = 200;

    public static class SingletonHolder {
        public static VibratorAndMediaManager instance = new VibratorAndMediaManager();
    }

    public static VibratorAndMediaManager getInstance() {
        return SingletonHolder.instance;
    }

    public void vibrateAndRing() {
        Context context = Env.getApplication();
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VIBRATE_TIME);
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Throwable t) {
            MessageLog.e(TAG, t.toString());
        }
    }
}
