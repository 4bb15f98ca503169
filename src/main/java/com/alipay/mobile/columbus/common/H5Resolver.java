/*
 * Static front over an optional H5Adapter, loaded through ReflectUtil when the class is first
 * used. Without an adapter, getTopUrl falls back to "" and isH5Activity to false. createH5View
 * returns a SurveyH5Webview whether or not an adapter exists.
 */
package com.alipay.mobile.columbus.common;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.columbus.adapter.H5Adapter;
import com.alipay.mobile.columbus.view.SurveyH5Webview;

public class H5Resolver {
    public static final String TAG = "H5Resolver";
    public static H5Adapter h5Adapter;
    static {
        h5Adapter = ReflectUtil.newInstance(H5Adapter.class.getName());
    }

    public static String getTopUrl() {
        return h5Adapter != null
                ? h5Adapter.getTopUrl()
                : "";
    }

    public static boolean isH5Activity(Activity activity) {
        return h5Adapter != null
                ? h5Adapter.isH5Activity(activity)
                : false;
    }

    public static void registerJsapi() {
    }

    /**
     * Callbacks for the creation and destruction of web sessions and pages, each receiving a
     * Bundle.
     */
    public interface H5Listener {
        void onSessionCreated(Bundle bundle);

        void onSessionDestroyed(Bundle bundle);

        void onPageCreated(Bundle bundle);

        void onPageDestroyed(Bundle bundle);
    }

    public static void startH5Page(String url, H5Listener listener) {

    }

    public static AbstractH5View createH5View(final Activity activity) {
        return new SurveyH5Webview(activity);
    }
}
