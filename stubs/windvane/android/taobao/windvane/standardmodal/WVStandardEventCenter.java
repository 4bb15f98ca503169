// Stand-in for the WindVane web container SDK (android.taobao.windvane.standardmodal): posts a named event with data to one web view's page, or to every live WindVane web view.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewSupport;

public class WVStandardEventCenter {
    public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
        if (webView != null) {
            webView.fireEvent(eventName, data);
        }
    }

    public static void postNotificationToJS(String eventName, String data) {
        for (IWVWebView webView : WVWebViewSupport.liveWebViews()) {
            webView.fireEvent(eventName, data);
        }
    }
}
