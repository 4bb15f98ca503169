/*
 * setupWebView checks which WindVane view the LstEvnelorWebView wraps and applies matching setup
 * to a WVWebView or a WVUCWebView, leaving any other type untouched. consoleLevelMap pairs each
 * listed console message level with a one-letter log level.
 */
package evnelor.web;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;

import com.alibaba.wireless.evnelor.LstEvnelorWebView;
import com.alibaba.wireless.evnelor.WvEvneLorPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the popup WebView for both WindVane WebView types: transparent background, JavaScript
 * on, the WVEvneLor bridge, and a blank error view.
 */
public class EvneLorWebViewHelper {
    /**
     * Filled once by the static block below, with one entry for each of the five levels.
     */
    public final static Map<ConsoleMessage.MessageLevel, Character> consoleLevelMap = new HashMap<>();
    static {
        consoleLevelMap.put(ConsoleMessage.MessageLevel.TIP, 'v');
        consoleLevelMap.put(ConsoleMessage.MessageLevel.LOG, 'i');
        consoleLevelMap.put(ConsoleMessage.MessageLevel.WARNING, 'w');
        consoleLevelMap.put(ConsoleMessage.MessageLevel.ERROR, 'e');
        consoleLevelMap.put(ConsoleMessage.MessageLevel.DEBUG, 'd');
    }

    /**
     * The context is used only to build the error views.
     */
    public static void setupWebView(Context context, LstEvnelorWebView eyasEvneLorView) {
        IWVWebView wvWebView = eyasEvneLorView.getWebView();
        if (wvWebView instanceof WVWebView) {
            WVWebView webView = (WVWebView) wvWebView;

            webView.setBackgroundColor(1);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Password saving is turned off in both branches.
            webSettings.setSavePassword(false);

            // Each call registers a new WvEvneLorPlugin, which page scripts reach under the name
            // WVEvneLor.
            webView.addJsObject("WVEvneLor", new WvEvneLorPlugin());

            View errorView = new View(context);
            errorView.setBackgroundColor(1);
            webView.getWvUIModel().setErrorView(errorView);

            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } else if (eyasEvneLorView.getWebView() instanceof WVUCWebView) {
            WVUCWebView alibcWebView = (WVUCWebView) wvWebView;


            alibcWebView.setBackgroundColor(Color.TRANSPARENT);

            com.uc.webview.export.WebSettings webSettings = alibcWebView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            alibcWebView.addJsObject("WVEvneLor", new WvEvneLorPlugin());

            View errorView = new View(context);
            errorView.setBackgroundColor(1);
            alibcWebView.getWvUIModel().setErrorView(errorView);
            // Only the UC branch turns off the cache mark on the wrapper.
            eyasEvneLorView.setUseCacheMark(false);
            alibcWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }



}
