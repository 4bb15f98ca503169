/*
 * A Handler bound to the main looper that forwards each message to an IHandler held only weakly,
 * so queued messages do not keep that target reachable. Once the target is collected, messages are
 * silently dropped.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        // Messages are always handled on the main thread, whichever thread built this handler.
        super(Looper.getMainLooper());
        mHandler = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler != null) {
            IHandler handler = mHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }
}
