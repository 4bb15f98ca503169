/*
 * Raises PXJConfig.MAX_COMBO to 100, then initializes the JSModuleInitializer with a load-callback
 * factory and null for its other four arguments. The factory hands out one shared handler that
 * reports load errors as tracking hits. If init throws a WXException, it is logged and start
 * returns normally.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.android.prefetchx.plugin.jsmodule.JSModuleInitializer;
import com.alibaba.android.prefetchx.plugin.jsmodule.PXJConfig;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.taobao.tao.log.TLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;

import app.tracking2.PageTracker;
import initengine.task.AppStartable;

import java.util.Map;

public class CuberInitJob implements AppStartable {
    @Override
    public void start(Application application) {
        try {
            PXJConfig.MAX_COMBO = 100;
            JSModuleInitializer.getInstance().init(null, null, null, null, new JSModuleInitializer.LoadCallBackFactory() {
                // Cached on this factory instance, so every createLoadCallback call after the
                // first returns the same handler.
                public IPFXLoadCallbackHandler handler = null;

                @NonNull
                @Override
                public IPFXLoadCallbackHandler createLoadCallback() {
                    if (handler == null) {
                        handler = new IPFXLoadCallbackHandler() {

                            @Override
                            public void loadError(WXSDKInstance instance, String errCode, String errMsg) {
                                // Each load error becomes one hit under the CuberError scene, with
                                // the error code as control name and the message as control; the
                                // instance argument is not used.
                                PageTracker.HitBuilder builder = PageTracker.scenes("CuberError");
                                builder.controlName(errCode);
                                builder.control(errMsg);
                                builder.send();
                            }

                            @Override
                            public void trackLog(WXSDKInstance instance, String logName, Map<String, String> properties) {
                            }
                        };
                    }
                    return handler;
                }
            });
        } catch (WXException e) {
            // Logged under Launch.CuberJob together with the exception, after which start returns
            // normally.
            TLog.loge("Launch.CuberJob", "start... ", e);
        }
    }
}
