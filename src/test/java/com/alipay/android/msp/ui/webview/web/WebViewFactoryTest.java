package com.alipay.android.msp.ui.webview.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.msp.ui.webview.sys.SysWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's web view: without a UC core the factory falls back to the system web view, whose
 * page events reach the cashier's client with the wrapper as the view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFactoryTest {

    @Test
    public void fallsBackToTheSystemWebViewAndForwardsPageEvents() {
        IWebView view = WebViewFactory.inst().createWebView(RuntimeEnvironment.getApplication(), false);
        assertTrue(view instanceof SysWebViewImpl);
        assertEquals(2, view.getCoreType());

        final List<String> events = new ArrayList<>();
        final List<IWebView> views = new ArrayList<>();
        view.setWebViewClient(new IWebViewClient() {
            @Override
            public void onPageFinished(IWebView v, String url) {
                views.add(v);
                events.add("finished " + url);
            }

            @Override
            public void onPageStarted(IWebView v, String url, Bitmap favicon) {
                events.add("started " + url);
            }

            @Override
            public void onReceivedError(IWebView v, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedHttpError(IWebView v, IWebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(IWebView v, ISslErrorHandler handler, SslError error) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IWebView v, IWebResourceRequest request) {
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IWebView v, String url) {
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWebView v, String url) {
                return url.startsWith("alipays:");
            }
        });

        WebView platform = (WebView) view.getView();
        WebViewClient client = shadowOf(platform).getWebViewClient();
        client.onPageStarted(platform, "https://pay.example/a", null);
        client.onPageFinished(platform, "https://pay.example/a");
        assertEquals("started https://pay.example/a", events.get(0));
        assertEquals("finished https://pay.example/a", events.get(1));
        assertSame(view, views.get(0));
        assertTrue(client.shouldOverrideUrlLoading(platform, "alipays://platformapi"));
        assertFalse(client.shouldOverrideUrlLoading(platform, "https://pay.example/b"));
    }
}
