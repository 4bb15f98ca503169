// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.webview.AliUserRegisterWebviewActivity): a web page of the
// sign-in flow: loads the "UrlKey" extra in a platform WebView.
package com.ali.user.mobile.webview;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class AliUserRegisterWebviewActivity extends AppCompatActivity {
    public static final String URL_KEY = "UrlKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(URL_KEY);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
