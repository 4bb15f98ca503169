package com.alibaba.wireless.lstretailer.task;

import android.os.Handler;
import android.os.Looper;

import com.taobao.login4android.Login;

/**
 * Signs the user back in without showing the sign-in screen when the main screen opens with no
 * valid session. The attempt waits a moment so it does not compete with the first frame; onStop
 * drops an attempt that has not run yet.
 */
public class AutoLoginTask {

    public static final long DELAY_MS = 1000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Login.checkSessionValid()) {
                Login.login(false);
            }
        }
    };

    public void start() {
        handler.removeCallbacks(loginRunnable);
        handler.postDelayed(loginRunnable, DELAY_MS);
    }

    public void onStop() {
        handler.removeCallbacks(loginRunnable);
    }
}
