/*
 * Acts as a navigation interceptor that calls trace and passes every route on unchanged, and
 * offers static logging entry points, most of them gated by LogConfig.isEnabled, plus stack-trace
 * formatting through Android's Log.
 */
package app.log;

import android.util.Log;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.Interceptor2;

public class Logger2 implements Interceptor2 {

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
        // An intercept result of -1 or 1 stops the route by returning null; any other value,
        // including the 0 returned here, passes the same model on.
        if (result == -1 || result == 1) {
            return null;
        }
        return model;
    }

    public static void trace(String tag, String message) {
        if (LogConfig.isEnabled()) {
        }
    }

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
        // Both overloads format the full stack trace as text through Log.getStackTraceString.
        return Log.getStackTraceString(e);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
