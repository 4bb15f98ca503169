package com.taobao.message.uikit.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates message layouts off the main thread (so screens can warm up their views) and hands each
 * view to its listener on the main thread. A layout that cannot be inflated off the main thread is
 * inflated there instead.
 */
public class MsgAsyncLayoutInflater {

    private static final ExecutorService INFLATE_THREAD = Executors.newSingleThreadExecutor();

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    private final LayoutInflater mInflater;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MsgAsyncLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, final ViewGroup parent, final OnInflateFinishedListener callback) {
        INFLATE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = mInflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    // Some views need a Looper to be built; those are inflated on the main thread.
                }
                final View inflated = view;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = inflated != null ? inflated : mInflater.inflate(resid, parent, false);
                        callback.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }
}
