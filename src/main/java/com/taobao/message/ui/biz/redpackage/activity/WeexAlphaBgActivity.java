/*
 * Shows a Weex page inside a container over a tappable backdrop, set up from query parameters of
 * the launching intent's data URI. onCreate first checks that Weex is available. Then
 * getParamsFromUrl fills the url, size, type and colour fields and decides whether to go on. A
 * type of "service" hands the same URI to MessageWeexService and closes at once. Otherwise the
 * container is sized from cWidth/cHeight and the Weex fragment is loaded into it; a tap on the
 * backdrop, or a later intent with hide=true, closes the activity.
 */
package com.taobao.message.ui.biz.redpackage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.redpackage.service.MessageWeexService;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.redpackage.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.weex.WXSDKInstance;

public class WeexAlphaBgActivity extends MessageBaseActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_TYPE = "type";
    public static final String KEY_WIDTH = "cWidth";
    public static final String KEY_HEIGHT = "cHeight";
    public static final String KEY_ALPHA = "alpha";
    public static final String KEY_BG_COLOR = "bgColor";
    public static final String KEY_HIDE = "hide";
    public String mUrl;
    public String mWidth;
    public String mHeight;
    public String mType;

    public WeexPageFragment mWeexPageFragment;
    public View mRoot;
    public View mWeexRoot;
    public String mColor;

    /**
     * Returns false when the activity should close, which happens on hide=true or on any parse
     * exception, such as a non-numeric alpha. A null intent or null data returns true and leaves
     * every field null. bgColor comes without its leading '#', which is added here.
     */
    private boolean getParamsFromUrl(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return true;
        }
        try {
            Uri uri = Uri.parse(intent.getData().toString());
            mUrl = uri.getQueryParameter(KEY_URL);
            mWidth = uri.getQueryParameter(KEY_WIDTH);
            mHeight = uri.getQueryParameter(KEY_HEIGHT);
            mColor = uri.getQueryParameter(KEY_BG_COLOR);
            mType = uri.getQueryParameter(KEY_TYPE);
            if (!TextUtils.isEmpty(mColor)) {
                String alpha = uri.getQueryParameter(KEY_ALPHA);
                if (!TextUtils.isEmpty(alpha)) {
                    double alphaDouble = Double.parseDouble(alpha);
                    // Alpha is a fraction scaled to 0–255. For alpha=0.5 and bgColor=000000,
                    // c=127, which gives the digits 7 and f and the colour #7f000000.
                    int c = (int) (alphaDouble * 255);
                    // prefix the color with the alpha as two hex digits
                    mColor = "#" + Integer.toHexString(c / 16) + Integer.toHexString(c % 16) + mColor;
                } else {
                    mColor = "#" + mColor;
                }
            }
            // Only the exact string "true" asks to hide; any other value, or no value, lets the
            // activity open.
            String hideStr = uri.getQueryParameter(KEY_HIDE);
            if (TextUtils.isEmpty(hideStr)) {
                return true;
            } else {
                if ("true".equals(hideStr)) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero animation resources suppress the opening transition; onPause does the same for the
        // exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        MessageLog.w("cbq@weex", "start alphaActivity");
        setContentView(R.layout.activity_weex_alpha_bg);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Without the Weex runtime the page cannot render, so a toast is shown and the activity
        // ends before any parameter is read.
        if (!DXJSUtil.INSTANCE.hasWeex()) {
            Toast.makeText(Env.getApplication(), "暂不支持", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        if (!getParamsFromUrl(intent)) {
            finish();
            return;
        }
        // In service mode the page renders without any UI in MessageWeexService, which reads the
        // url parameter from the same data URI.
        if ("service".equals(mType)) {
            Intent serviceintent = new Intent(WeexAlphaBgActivity.this, MessageWeexService.class);
            serviceintent.setData(intent.getData());
            startService(serviceintent);
            MessageLog.w("cbq@weex", "start MessageWeexService, alphaActivity finish");
            finish();
            return;
        }
        mWeexRoot = findViewById(R.id.container);
        mRoot = findViewById(R.id.root);
        // Taps on the backdrop outside the container dismiss the layer.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty listener makes the container consume its own taps, so they never reach the
        // backdrop listener and close the page.
        mWeexRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Missing or malformed sizes stay at zero, which skips resizing and keeps the container
        // size from the layout.
        int weexWidth = 0;
        int weexHeight = 0;
        try {
            if(!TextUtils.isEmpty(mWidth)){
                weexWidth = Integer.parseInt(mWidth);
            }
            if(!TextUtils.isEmpty(mHeight)){
                weexHeight = Integer.parseInt(mHeight);
            }
        }catch (Throwable t){}
        if (weexWidth > 0 && weexHeight > 0) {
            // sizes are given in 750-wide design units, scaled to the screen width
            double screenWidth = DisplayUtil.getScreenWidth();
            // Example: cWidth=600 and cHeight=400 on a 1080-pixel-wide screen give
            // 600*1080/750=864 by 400*1080/750=576 pixels.
            int width = (int) (weexWidth * 1.0d * screenWidth / 750.0d);
            int height = (int) (weexHeight * 1.0d * screenWidth / 750.0d);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWeexRoot.getLayoutParams();
            if (params != null) {
                params.height = height;
                params.width = width;
            } else {
                params = new FrameLayout.LayoutParams(width, height);
            }
            mWeexRoot.setLayoutParams(params);
        }


        // Loads mUrl into the container view by its id; the container size set above must already
        // be applied.
        mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(WeexAlphaBgActivity.this, WeexPageFragment.class, mUrl, mUrl, R.id.container);
        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                super.onViewCreated(instance, view);
            }

            @Override
            public void onException(WXSDKInstance instance, boolean renderSuccess, String errCode, String msg) {
                MessageLog.e("cbq@weex", "errcode:" + errCode + ", msg:" + msg);
                Toast.makeText(WeexAlphaBgActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(intent.getData().toString());
            String hideStr = uri.getQueryParameter(KEY_HIDE);
            if (!TextUtils.isEmpty(hideStr) && "true".equals(hideStr)) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
