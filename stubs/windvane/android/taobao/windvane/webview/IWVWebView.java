// Stand-in for the WindVane web container SDK (android.taobao.windvane): what the JS bridge needs of a
// web view.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void loadUrl(String url);

    void refresh();

    boolean back();

    String getUrl();

    View getView();

    Context getContext();

    Context _getContext();

    boolean _post(Runnable runnable);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void fireEvent(String eventName, String params);

    void addJsObject(String name, Object object);

    Object getJsObject(String name);

    void showLoadingView();

    void hideLoadingView();

    void clearCache();

    void setDataOnActive(String data);

    String getDataOnActive();

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    default boolean allowAllOpen() {
        return false;
    }

    default void setAllowAllOpen(boolean allow) {
    }

    default boolean canUseUrlConfig() {
        return false;
    }

    default void setUrlConfigSwitch(boolean on) {
    }

    default boolean canUseGlobalUrlConfig() {
        return false;
    }

    default void setGlobalUrlConfigSwitch(boolean on) {
    }

    default int getPageLoadedCount() {
        return 0;
    }
}
