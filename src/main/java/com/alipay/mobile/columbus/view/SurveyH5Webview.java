/*
 * Builds a full-size vertical view that shows a survey page in a WebView, with a progress bar and
 * an error panel taken from an inflated layout. The constructor looks up the child views, then
 * wires the WebView clients and applies UI overrides from the host's UIConfigResolver. The
 * WebViewClient callbacks and the retry button share the status field. Load errors set it to -1
 * and show the error panel; retry sets it back to 0 and reloads, and onPageFinished reveals the
 * WebView only while it is not -1. loadUrl starts a load, and finish clears, detaches and destroys
 * the WebView.
 */
package com.alipay.mobile.columbus.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.art.R;
import com.alipay.mobile.columbus.common.AbstractH5View;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.UIConfigResolver;

import java.lang.ref.WeakReference;

public class SurveyH5Webview extends AbstractH5View {
    public static final String TAG = "SurveyH5Webview";
    /**
     * Held weakly, so this field alone does not keep the activity reachable.
     */
    public WeakReference<Activity> mActivityRef;
    // 0：正常 -1：报错
    public int status = 0;

    public WebView mWebView;
    public ProgressBar mProgressBar;
    public LinearLayout mErrorLayout;
    public ImageView mLogoIv;
    public TextView mErrorTipTv, mReloadTv;

    public SurveyH5Webview(Activity activity) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true the children are added to this view and the returned view is this
        // view, so the lookups below search its children.
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_survey_webview, this, true);

        mProgressBar = (ProgressBar) layout.findViewById(R.id.wv_progress);
        mWebView = (WebView) layout.findViewById(R.id.wv_webview);
        mErrorLayout = (LinearLayout) layout.findViewById(R.id.layout_error);
        mLogoIv = (ImageView) layout.findViewById(R.id.iv_logo);
        mErrorTipTv = (TextView) layout.findViewById(R.id.tv_error_tip);
        mReloadTv = (TextView) layout.findViewById(R.id.tv_error_retry);

        // Both setup steps read the fields found above, so those lookups must come first.
        initWebView();
        uiConfig();
    }

    private void initWebView() {
        // 刷新点击事件
        mReloadTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting status before reload lets onPageFinished show the WebView again; left
                // at -1, the page would load but stay hidden.
                status = 0;
                mErrorLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //文件访问
        webSettings.setAllowFileAccess(false);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.info(TAG, "问卷加载完成");
                // After a main-frame error status is -1, so when onPageFinished still fires the
                // WebView stays hidden and only the progress bar is removed.
                if (status != -1) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.info(TAG, "开始加载问卷");
                // Every page start, including a reload, puts the bar back to zero.
                mProgressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The super call keeps the default handling; for SSL errors that default cancels
                // the load, and the error layout is shown only for the main document.
                super.onReceivedError(view, request, error);
                LogUtil.info(TAG, "问卷加载错误onReceivedError："+error);
                // Errors on subresources such as images or scripts are only logged and leave the
                // page shown.
                if (request.isForMainFrame()) {
                    onLoadError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only an HTTP error on the main document switches to the error layout.
                LogUtil.info(TAG, "问卷加载错误onReceivedHttpError："+errorResponse.getReasonPhrase());
                if (request.isForMainFrame()) {
                    onLoadError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtil.info(TAG, "问卷加载错误onReceivedSslError："+error);
                // Unlike the two handlers above, this one shows the error panel for an SSL error
                // on any frame.
                onLoadError();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks the 0 to 100 progress reported by WebChromeClient.
                mProgressBar.setProgress(newProgress);
            }
        });

    }

    /**
     * The error panel stays up until the retry button resets status and reloads.
     */
    private void onLoadError() {
        status = -1;
        mErrorLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /** 根据接入方配置修改UI **/
    private void uiConfig() {
        UIConfigResolver uiConfigResolver = ColumbusService.getInstance().getUiConfigResolver();
        // Without a resolver every layout default stays in place.
        if (uiConfigResolver == null) return;
        // Each key is read on its own; a null drawable, empty text or color 0 leaves that layout
        // value unchanged.
        Drawable logoDrawable = uiConfigResolver.getDrawable(300);
        if (logoDrawable != null) {
            mLogoIv.setImageDrawable(logoDrawable);
        }
        String tipText = uiConfigResolver.getText(301);
        if (!TextUtils.isEmpty(tipText)) {
            mErrorTipTv.setText(tipText);
        }
        int tipColor = uiConfigResolver.getColor(302);
        // Any non-zero int counts as set, including colors with the alpha high bit set.
        if (tipColor != 0) {
            mErrorTipTv.setTextColor(tipColor);
        }
        String reloadText = uiConfigResolver.getText(303);
        if (!TextUtils.isEmpty(reloadText)) {
            mReloadTv.setText(reloadText);
        }
        int reloadColor = uiConfigResolver.getColor(304);
        if (reloadColor != 0) {
            mReloadTv.setTextColor(reloadColor);
        }
        Drawable reloadBg = uiConfigResolver.getDrawable(305);
        if (reloadBg != null) {
            mReloadTv.setBackground(reloadBg);
        }
    }

    @Override
    public void loadUrl(String url) {
        // status is not reset here, so after an earlier error the WebView stays hidden until retry
        // clears it.
        mWebView.loadUrl(url);
        mProgressBar.setProgress(0);
    }

    @Override
    public void finish() {
        try {
            // Teardown order: replace the content, clear history, detach from the parent, then
            // destroy. If any step throws, for example when the WebView has no parent, the
            // exception is logged and the rest is skipped.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }
}
