/*
 * Turns web view load errors into events: each onReceivedError callback wraps its arguments in a
 * ReceivedError and publishes it on the EventBus2 subject keyed by ReceivedError.class.
 */
package app.base.core.nav.error;

import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;

import java.lang.ref.WeakReference;

import app.event2.EventBus2;

public class WebViewErrorFilter extends WVWebViewClientFilter {

    @Override
    public void onReceivedError(IWVWebView webView, int errorCode, String failingUrl, String errorMessage) {
        // Every call emits a fresh ReceivedError on the same shared subject.
        EventBus2.getDefault().publishSubject(ReceivedError.class).onNext(new ReceivedError(webView, errorCode, failingUrl, errorMessage));
    }

    public static class ReceivedError {

        /**
         * Holds the web view only weakly, so a queued or stored event does not keep the view
         * alive; get() may return null after collection.
         */
        public final WeakReference<IWVWebView> viewRef;
        public final String failingUrl;
        public final String errorMessage;

        public ReceivedError(IWVWebView webView, int errorCode, String failingUrl, String errorMessage) {
            this.viewRef = new WeakReference<>(webView);
            this.failingUrl = failingUrl;
            this.errorMessage = errorMessage;
        }

    }

}
