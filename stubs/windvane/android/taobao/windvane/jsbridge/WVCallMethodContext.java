// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge): one page call: which
// plugin ("objectName"), which action ("methodName"), its params, the web view and the callback token.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public String objectName;
    public String methodName;
    public String params;
    public String token;
    public Object classinstance;
}
