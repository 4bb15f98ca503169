package app.log;

import android.util.Log;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.Interceptor2;

import com.alibaba.poplayer.norm.IConfigAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * All logging methods are no-ops here.
 */
public class Logger2 implements Interceptor2, IConfigAdapter {

    /** Pop layer domain (1 app, 2 page, 3 view) and Orange namespace when made as a config source. */
    public int domain;
    public String namespace;

    public Logger2() {
    }

    /**
     * As the pop layer's config source of one domain (LstEvneLor makes three): the domain's configs
     * are the custom text of the Orange namespace.
     */
    public Logger2(int domain, String namespace) {
        this.domain = domain;
        this.namespace = namespace;
    }

    @Override
    public String getConfigs() {
        return namespace == null ? "" : OrangeConfig.getInstance().getCustomConfig(namespace, "");
    }

    /**
     * As a route step (ModuleRegistrar registers it) it traces the route's uri and lets it pass.
     */
    @Override
    public int intercept(RoutingModel model) {
        trace("Nav", "route: " + model.uri);
        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel model) {
        int result = intercept(model);
        if (result == -1 || result == 1) {
            return null;
        }
        return model;
    }

    /**
     * Only the enabled flag is checked, and nothing is written whatever the tag or message.
     */
    public static void trace(String tag, String message) {
        if (LogConfig.isEnabled()) {
        }
    }

    /**
     * A null message is skipped, and a null clazz throws only when logging is enabled.
     */
    public static void logMessage(Class<?> clazz, String message) {
        if (LogConfig.isEnabled() && message != null) {
            String className = clazz.getSimpleName();
        }
    }

    public static void logError(Class<?> clazz, String message, Throwable e) {
        if (LogConfig.isEnabled() && message != null) {
            String className = clazz.getSimpleName();
        }
    }

    public static void debug(String tag, String message) {
        if (LogConfig.isEnabled() && message != null) {
        }
    }

    public static void info(String tag, String message) {
    }

    public static void warn(String tag, String message, Throwable e) {
    }

    public static String stackTraceOf(Exception e) {
        return Log.getStackTraceString(e);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
