/*
 * Renders a Weex page with no activity. An IntentService receives a data URI, extracts its url
 * parameter and renders that page in a standalone WXSDKInstance on the main thread. Rendering runs
 * asynchronously, and the instance is destroyed on a render error and, in any case, ten seconds
 * after rendering starts.
 */
package com.taobao.message.ui.biz.redpackage.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class MessageWeexService extends IntentService {
    public static final String ACTION = "com.taobao.message.weexstart";
    public static final String KEY_URL = "url";

    /**
     * Bound to the main looper, so rendering and the delayed destroy both run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public MessageWeexService() {
        super("MessageWeexStartIntentService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A null intent or null data throws here and, like any other exception, is only logged.
        try {
            Uri uri = Uri.parse(intent.getData().toString());
            String url = uri.getQueryParameter(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                excuteWeexUrl(url);
            }
        } catch (Exception e) {
            MessageLog.w("cbq@weex", Log.getStackTraceString(e));
        }
    }

    private void excuteWeexUrl(final String url) {
        // onHandleIntent runs on the IntentService worker thread, so this branch normally posts
        // render to the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    render(url);
                }
            });
        } else {
            render(url);
        }
    }

    private void render(String url) {
        MessageLog.w("cbq@weex", "weexService render start");
        // The service itself is the instance's context.
        final WXSDKInstance wxsdkInstance = new WXSDKInstance(this);
        wxsdkInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                MessageLog.w("cbq@weex", "weexService render onViewCreated");
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                MessageLog.w("cbq@weex", "weexService render onRenderSuccess");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                MessageLog.w("cbq@weex", "weexService render onRefreshSuccess");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                MessageLog.w("cbq@weex", "weexService render onException:" + errCode + ", " + msg);
                // A failed render tears the instance down at once instead of waiting for the
                // timer.
                instance.onActivityDestroy();
            }
        });
        wxsdkInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        // Ten seconds after rendering starts, the instance is destroyed whether or not rendering
        // has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wxsdkInstance != null) {
                    MessageLog.w("cbq@weex", "wxsdkInstance : " + wxsdkInstance.getInstanceId() + " destroy after delay");
                    wxsdkInstance.onActivityDestroy();
                }
            }
        }, 10 * 1000);
        MessageLog.w("cbq@weex", "renderByUrl : " + url);
    }
}
