/*
 * Forwards named events with string parameters to JavaScript through the WindVane standard event
 * center, either to one web view or globally by app name. Both methods check their required
 * arguments first and throw NullPointerException instead of forwarding.
 */
package d.c.f.nav.event;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

public class EventPoster {

    /**
     * Throws for a null webView or an empty eventName; params is passed on unchecked and may be
     * null.
     */
    public static void postEvent(IWVWebView webView, String eventName, String params) {
        if (null == webView) {
            throw new NullPointerException("webView is null");
        }
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        WVStandardEventCenter.postNotificationToJS(webView, eventName, params);
    }

    /**
     * Throws for a null or empty appName; params is passed on unchecked.
     */
    public static void postGlobalEvent(String appName, String params) {
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("eventName is null");
        }
        WVStandardEventCenter.postNotificationToJS(appName, params);
    }

}
