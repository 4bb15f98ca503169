/*
 * init8 first registers a callback that stores each attribution string from UgaClient as the
 * LogConfig tag. It then starts UgaClient with the app key and the channel resolved from the given
 * context. Any exception in either step is sent as a tracking hit with its message and stack trace
 * instead of being thrown.
 */
package app.monitor;

import android.content.Context;
import android.util.Log;

import com.alibaba.intl.usergrowth.uga.UgaClient;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrCallback;

import app.tracking2.PageTracker;
import app.log.LogConfig;
import app.trace.service.AppContextHolder;
import app.util3.AppContext;

public class UgaInitializer {
    public static void init8(Context context) {
        try {
            UgaClient.getIntance().setUgaAttrCallback(new UgaAttrCallback() {
                @Override
                public void call(String s) {
                    LogConfig.setTag(s);
                }
            });
            UgaClient.getIntance().init(AppContext.getAppKey(), AppContextHolder.resolveChannel(context), context);
        } catch (Exception e) {
            //go on
            PageTracker.HitBuilder fragment = PageTracker.newCustomHit("MainApplication");
            fragment.setControlName("initUgaAnalyze");
            fragment.putProperty("error_message", e.getMessage());
            fragment.putProperty("stacktrace", Log.getStackTraceString(e));
            fragment.send2();
        }
    }
}
