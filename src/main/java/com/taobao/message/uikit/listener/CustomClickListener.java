package com.taobao.message.uikit.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells single clicks from fast repeats: a click within the interval (ms)
 * after the last accepted one goes to onFastClick, any other to onSingleClick.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    public final long interval;
    public long lastClickTime;

    public CustomClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            onFastClick();
            return;
        }
        lastClickTime = now;
        onSingleClick();
    }

    public abstract void onSingleClick();

    public abstract void onFastClick();
}
