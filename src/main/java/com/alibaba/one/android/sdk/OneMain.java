/*
 * Static bridge to native code: initialize stores the context in shared static state and calls
 * initNative, after which play forwards its four arguments to playNative.
 */
package com.alibaba.one.android.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class OneMain {
    public static void init(final Application app, final HashMap<String, Object> args) {

    }
    public interface UpdateListener {
        public void onUpdated(final int error, final int updated, final String message);
    }

    public static Context  mContext = null;
    public static  native Object playNative(int engine, int op, int encode, Object data);
    public static native void initNative(Context ctx);

    public static void initialize(Context ctx) {
        mContext = ctx;
        initNative(ctx);
    }

    /**
     * Returns null before initialize has stored a non-null context, and also when the native call
     * throws, since any Throwable is caught and dropped.
     */
    public static Object play(int engine, int op, int encode, Object data) {
        if(mContext == null)
            return null;

        Object ret = null;
        try {
            ret = playNative(engine, op, encode, data);
        } catch (Throwable e) {
        }

        return ret;
    }
}
