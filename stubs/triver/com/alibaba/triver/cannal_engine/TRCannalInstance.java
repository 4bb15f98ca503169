// Stand-in for the Triver canal engine (com.alibaba.triver.cannal_engine.TRCannalInstance): one
// mini-app widget on a page. There is no mini-app engine in this build, so a render answers its
// listener with an error (code TRIVER_NO_ENGINE) on the main thread, and the host takes its
// render-fail path.
package com.alibaba.triver.cannal_engine;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.ErrorInfo;

public class TRCannalInstance {
    public static final String ERR_NO_ENGINE = "TRIVER_NO_ENGINE";

    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;

    public TRCannalInstance(FragmentActivity activity) {
        mActivity = activity;
    }

    public void renderByUrl(final String url, JSONObject data, int height, int width,
                            final TRCanalWrapper.RenderListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && listener != null) {
                    listener.onRenderError(new ErrorInfo(ERR_NO_ENGINE, "no mini-app engine to render " + url), null);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
