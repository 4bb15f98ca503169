// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.uc): the UC web view's
// client (its defaults).
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }
}
