/*
 * Runs on the background HandlerThread from ProtoDBGlobal and dispatches by msg.what. Foreground
 * and background messages start or stop sensor tracking. Page open and close messages are accepted
 * but start no action here. Callback messages run the Callback stored in msg.obj. Any other what
 * value is ignored.
 */
package com.ali.edgecomputing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @description 数据埋点处理器，异步单线程。
 */
public class TubeHandler extends Handler {

    public final static int FOREGOURND_MSG = 2;
    public final static int BACKGOURND_MSG = 3;
    public final static int OPEN_PAGE_MSG = 4;
    public final static int CLOSE_PAGE_MSG = 5;
    public final static int CALLBACK_MSG = 101;
    public final static int CALLBACK_ITEM_MSG = 102;

    public TubeHandler(Looper looper) { super(looper); }

    @Override
    public void handleMessage(Message msg) {
        if (BACKGOURND_MSG == msg.what ||
                FOREGOURND_MSG == msg.what || OPEN_PAGE_MSG == msg.what || CLOSE_PAGE_MSG == msg.what) {
            // A Throwable from SensorTracker is caught, so a sensor failure does not end the
            // handler thread's message loop.
            try {
                if (msg.what == FOREGOURND_MSG) {
                    SensorTracker.instance().onForeground();
                } else if (msg.what == BACKGOURND_MSG) {
                    SensorTracker.instance().onBackground();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (CALLBACK_MSG == msg.what || CALLBACK_ITEM_MSG == msg.what) {
            ((Callback) msg.obj).invoke(msg.getData(), msg.what);
        }
    }

    public interface Callback<T> {
        void invoke(T t, int type);
    }

}
