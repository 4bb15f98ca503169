// Stand-in for the Weex SDK (com.taobao.weex.WXSDKInstance): one page instance. It keeps its context,
// id, URL, listeners and global-event callbacks; having no JS engine, a render answers the render
// listener with an exception (code WX_ERR_NO_ENGINE), on the main thread, so hosts take their
// degrade path.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public static final String ERR_NO_ENGINE = "WX_ERR_NO_ENGINE";
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mInstanceId = String.valueOf(sNextId.getAndIncrement());
    private Context mContext;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private int mViewPortWidth = 750;
    private boolean mDestroyed;
    private RenderContainer mRenderContainer;
    private boolean mPreDownLoad;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WXSDKInstance() {
        WXSDKManager.getInstance().getAllInstanceMap().put(mInstanceId, this);
    }

    public WXSDKInstance(Context context) {
        this();
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public int getInstanceViewPortWidth() {
        return mViewPortWidth;
    }

    public void setInstanceViewPortWidth(int width) {
        mViewPortWidth = width;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mBundleUrl = url;
        reportNoEngine(url);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mBundleUrl = pageName;
        reportNoEngine(pageName);
    }

    /** The view that the page's root view goes into. */
    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    /** Told by a host that renders at once; nothing waits for it without an engine. */
    public void onInstanceReady() {
    }

    /** True for an instance made only to download a bundle ahead; this stand-in makes none. */
    public boolean isPreDownLoad() {
        return mPreDownLoad;
    }

    public void refreshInstance(String jsonData) {
    }

    public void refreshInstance(Map<String, Object> data) {
    }

    private void reportNoEngine(final String what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRenderListener != null) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_NO_ENGINE,
                            "no Weex JS engine to render " + what);
                }
            }
        });
    }

    /** Global events go to the page script; with no engine running there is no page to receive them. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mHandler.removeCallbacksAndMessages(null);
        WXSDKManager.getInstance().getAllInstanceMap().remove(mInstanceId);
    }
}
