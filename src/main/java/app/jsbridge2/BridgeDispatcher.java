/*
 * Routes bridge calls by key to registered handlers. invoke looks the key up in a map filled at
 * construction with six built-in handlers, passes the key and the JSON parameter string through,
 * and returns the handler's string.
 */
package app.jsbridge2;

import d.c.f.e0.concurrent.InitThreadFactory;
import app.jsbridge.handlers.BehaviXHandler;
import app.jsbridge.handlers.BroadcastHandler;
import app.jsbridge.handlers.CacheHandler;
import app.jsbridge.handlers.ScenesHandler;
import app.jsbridge.handlers.TimerHandler;
import app.jsbridge.handlers.WindVaneHandler;

import com.tmall.android.dai.tasks.BridgeTask;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BridgeDispatcher implements BridgeTask.OnBridgeListener {

    public static BridgeDispatcher instance;

    /**
     * Keyed by bridge name; registering an existing key replaces the previous handler.
     */
    public HashMap<String, Handler2> handlers = new HashMap<>();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),new InitThreadFactory());

    public BridgeDispatcher(){
        executor.allowCoreThreadTimeOut(true);
        // Registration runs in the constructor, so getInstance hands out a dispatcher that already
        // knows jsbridge, scenes_engine, behavix, broadcast, cache and timer.
        registerDefaults();
    }

    public static synchronized BridgeDispatcher getInstance() {
        // Lazy singleton guarded by the class lock; concurrent first callers share one fully built
        // instance.
        if (instance == null)
            instance = new BridgeDispatcher();
        return instance;
    }

    @Override
    public String invoke(String key, String param) {
        Handler2 handler = handlers.get(key);
        // An unregistered key yields null, the same value several handlers return, so the result
        // alone does not show whether a handler ran.
        if (handler != null)
            return handler.handle(key, param);
        return null;
    }

    public void register(String key, Handler2 handler) {
        handlers.put(key, handler);
    }

    public final void registerDefaults() {
        register("jsbridge", WindVaneHandler.getInstance());
        register("scenes_engine", ScenesHandler.getInstance());
        // BehaviX 规则
        register("behavix", BehaviXHandler.getInstance());
        register("broadcast", BroadcastHandler.getInstance());
        //缓存接口
        register("cache", CacheHandler.getInstance());
        register("timer", TimerHandler.getInstance());

    }

    /**
     * Contract for a handler: it receives the dispatch key and the raw parameter string and
     * returns a string reply, which may be null.
     */
    public interface Handler2 {

        String handle(String key, String param);

    }

}
