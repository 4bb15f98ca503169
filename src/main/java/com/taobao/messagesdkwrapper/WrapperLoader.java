package com.taobao.messagesdkwrapper;

import android.util.Log;

/**
 * Base of the classes backed by the native message SDK: loads its library once. Without the
 * library (it is not part of this build) the load fails quietly and the native calls of the
 * subclasses fail when they are made.
 */
public class WrapperLoader {
    public static final String TAG = "WrapperLoader";
    public static final String LIBRARY = "messagesdkwrapper";

    private static boolean sLoaded;
    private static boolean sTried;

    public WrapperLoader() {
        load();
    }

    /**
     * True when the native library is loaded.
     */
    public static synchronized boolean load() {
        if (!sTried) {
            sTried = true;
            try {
                System.loadLibrary(LIBRARY);
                sLoaded = true;
            } catch (Throwable e) {
                Log.e(TAG, "native library " + LIBRARY + " not loaded: " + e);
            }
        }
        return sLoaded;
    }
}
