/*
 * Runs a WindVane API plugin synchronously for a bridge caller. The plugin named by "key" is
 * loaded through its registered class loader, with a new instance for each call. Its "action" runs
 * on a worker thread with "params" serialized back to JSON. Meanwhile the calling thread waits up
 * to 5000 ms on a latch that SyncCallBackContext releases when the plugin answers, then returns
 * whatever result the context holds.
 */
package app.jsbridge.handlers;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import d.c.f.e0.concurrent.InitThreadFactory;
import app.jsbridge2.BridgeDispatcher;
import app.jsbridge2.SyncCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WindVaneHandler implements BridgeDispatcher.Handler2 {

    /**
     * One core thread, one maximum thread and an unbounded queue mean plugin calls run one at a
     * time in arrival order; because the constructor allows core timeout, the thread ends after 5
     * idle seconds.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new InitThreadFactory());

    public static WindVaneHandler instance;

    public WindVaneHandler() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static WindVaneHandler getInstance() {
        if (instance == null) {
            instance = new WindVaneHandler();
        }
        return instance;
    }

    @Override
    public String handle(String key, String param) {
        try {
            JSONObject json = JSON.parseObject(param);
            String pluginKey = json.getString("key");
            String action = json.getString("action");
            JSONObject params = json.getJSONObject("params");
            if (!TextUtils.isEmpty(pluginKey) && !TextUtils.isEmpty(action)) {

                final WVPluginManager.WVPluginInfo pluginInfo = WVPluginManager.getPluginInfo(pluginKey);
                ClassLoader classLoader = pluginInfo.getClassLoader();
                final WVApiPlugin plugin = (WVApiPlugin) classLoader.loadClass(pluginInfo.getClassName()).newInstance();
                final CountDownLatch latch = new CountDownLatch(1);
                final SyncCallBackContext syncCallBackContext = new SyncCallBackContext(latch);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean isSuccess = plugin.executeSafe(action, JSON.toJSONString(params),
                                    syncCallBackContext);
                            if (!isSuccess) {
                                // When executeSafe reports false or throws, the latch is released
                                // directly so the caller does not wait the full 5 seconds; the
                                // result then stays null unless a callback has already set it.
                                latch.countDown();
                            }

                        } catch (Exception e) {
                            latch.countDown();
                        }
                    }
                });
                // The await outcome is ignored, so after a timeout this returns null if the plugin
                // never called back.
                latch.await(5000, TimeUnit.MILLISECONDS);
                return syncCallBackContext.getResult();

            } else {
                return "params error";
            }
        } catch (Exception e) {
            // Lookup, class loading and interruption failures come back as the exception's text
            // rather than being thrown.
            return e.toString();
        }
    }
}
