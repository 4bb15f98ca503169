package com.alipay.android.phone.lst.util;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.lst.as.tool.FenviLinManager;

/**
 * Zooms the scan camera in (direction 1) or out (direction -1) step by step, so that a code that is
 * too small or too large in the frame comes to a readable size.
 */
public class AutoZoomOperator {

    public static final int STEPS = 10;
    public static final long STEP_DELAY_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FenviLinManager manager;
    private int zoom;
    private int remaining;

    public AutoZoomOperator(FenviLinManager manager) {
        this.manager = manager;
    }

    /** Starts from zoom level {@code from} and moves one level per step in {@code direction}. */
    public void startAutoZoom(int direction, int from) {
        handler.removeCallbacksAndMessages(null);
        if (manager == null || direction == 0) {
            return;
        }
        zoom = from;
        remaining = STEPS;
        step(direction > 0 ? 1 : -1);
    }

    private void step(final int delta) {
        if (manager == null || remaining <= 0 || zoom + delta < 0) {
            return;
        }
        zoom += delta;
        remaining--;
        manager.setZoom(zoom);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(delta);
            }
        }, STEP_DELAY_MS);
    }

    public int getZoom() {
        return zoom;
    }

    /** Stops zooming and lets go of the scan it belonged to. */
    public void clearActivity() {
        handler.removeCallbacksAndMessages(null);
        manager = null;
    }
}
