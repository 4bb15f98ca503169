// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): the platform web view's
// chrome client (the platform defaults).
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient() {
    }

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
