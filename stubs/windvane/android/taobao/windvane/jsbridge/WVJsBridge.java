// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.WVJsBridge): runs one call
// "objectName.methodName(params)": finds the plugin in the web view's WVPluginEntryManager and calls its
// execute on the main thread; an unknown plugin or action is answered HY_NO_HANDLER.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;

public class WVJsBridge {
    private static final WVJsBridge INSTANCE = new WVJsBridge();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public void exCallMethod(WVPluginEntryManager entryManager, WVCallMethodContext ctx,
                             IJsApiFailedCallBack failed, IJsApiSucceedCallBack succeed) {
        WVCallBackContext callback = new WVCallBackContext(ctx.webview, ctx.token, ctx.objectName, ctx.methodName,
                succeed, failed);
        callMethod(entryManager, ctx, callback);
    }

    public void callMethod(final WVPluginEntryManager entryManager, final WVCallMethodContext ctx,
                           final WVCallBackContext callback) {
        Runnable run = () -> {
            WVApiPlugin plugin = entryManager == null ? null : entryManager.getEntry(ctx.objectName);
            if (plugin == null) {
                WVResult r = new WVResult(WVResult.NO_METHOD);
                r.addData("msg", "no plugin " + ctx.objectName);
                callback.error(r);
            } else if (!plugin.executeSafe(ctx.methodName, ctx.params == null ? "{}" : ctx.params, callback)) {
                WVResult r = new WVResult(WVResult.NO_METHOD);
                r.addData("msg", "no action " + ctx.methodName);
                callback.error(r);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            main.post(run);
        }
    }
}
