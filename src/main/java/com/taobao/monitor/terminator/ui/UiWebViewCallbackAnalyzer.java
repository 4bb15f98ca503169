/*
 * Extends the web view analyzer so that page verdicts are pushed to a callback whenever a snapshot
 * reports new data, instead of only being pulled through result(). Each analysis() pass attaches
 * the same listener to the cached snapshot.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;

import com.taobao.monitor.terminator.ui.h5.AbsWebViewSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;

public class UiWebViewCallbackAnalyzer extends UiWebViewAnalyzer {

    @SuppressWarnings("WeakerAccess")
    public interface UiWebViewCallback {
        void callback(UiAnalyzerResult result);
    }

    /**
     * Runs the shared static analyzerResult on each changed description and forwards only non-null
     * results; with a null callback they are dropped.
     */
    public static class OnDataChangedListener implements AbsWebViewSnapshot.DataChangedListener {
        public final UiWebViewCallback callback;
        public static final String TAG = "OnDataChangedListener";

        /**
         * Private, so listeners are created only by the enclosing analyzer's constructor.
         */
        private OnDataChangedListener(UiWebViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDataChanged(WebDescription description) {

            UiAnalyzerResult result = analyzerResult(description);

            if (result != null) {
                if (callback != null) {
                    callback.callback(result);
                }

            }
        }
    }

    public final OnDataChangedListener listener;

    public UiWebViewCallbackAnalyzer(UiWebViewCallback callback) {
        listener = new OnDataChangedListener(callback);
    }


    @Override
    public void analysis(View view) {
        if (isWebView(view)) {
            snapshot = createSnapshotIfNotExist(view);
            snapshot.addDataChangedListener(listener);
        }
    }
}
