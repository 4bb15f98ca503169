package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.wireless.lstretailer.R;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;

/**
 * 描述：生物开通-协议页面. Shows a product's agreement (or a link page of the product list) in a
 * WebView that does not follow links; the title can come from the page.
 */
public class BioProtoActivity extends Activity {

    public String productId;
    public String dynamicTitle;
    public TitleBarAdapter titleBar;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bio_proto_webview);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        productId = extras.getString("productId");
        dynamicTitle = extras.getString("dynamicTitle");
        titleBar = new TitleBarAdapter(this);
        titleBar.setTitle(extras.getString("title", "服务协议"));
        titleBar.setOnLeftButtonClickListener(new BioProtoLeftButtonListener(this));
        ((ViewGroup) findViewById(R.id.protocol_titleBar)).addView(titleBar.getView());
        webView = (WebView) findViewById(R.id.bio_agree_web);
        webView.setWebViewClient(new BioProtoWebViewClient(this));
        String url = extras.getString("protoUrl");
        if (TextUtils.isEmpty(url)) {
            url = extras.getString("bicListUrl");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void updateTitle(String title) {
        titleBar.setTitle(title);
    }
}
