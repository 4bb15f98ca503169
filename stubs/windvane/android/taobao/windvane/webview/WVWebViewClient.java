// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): the platform web view's
// client (the platform defaults).
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }
}
