/*
 * Sends engine diagnostics as custom analytics hits, all on the page "init_engine_log". Trace and
 * error messages go into a formatted "content" property. Job errors carry the job name and stack
 * trace in separate properties. Every send is wrapped so that a failure only prints a stack trace
 * and never reaches the caller.
 */
package initengine.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * 应用初始化引擎日志类
 */
public class EngineLog {

    public static void traceLog(String format, Object... args) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("trace");
            builder.setEventPage("init_engine_log");
            // String.format runs inside the try block, so a bad format string or mismatched
            // arguments is caught like a send failure.
            builder.setProperty("content", String.format(format, args));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void errorLog(String format, Object... args) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error");
            builder.setEventPage("init_engine_log");
            // Marks the event as a general engine error, which jobError tells apart with its own
            // marker.
            builder.setProperty("_field_arg1", "init_engine_error");
            builder.setProperty("content", String.format(format, args));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name and stack trace go out as raw properties with no formatting, so '%' characters in a
     * trace cannot break the call.
     */
    public static void jobError(String jobName, String stackTrace) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error");
            builder.setEventPage("init_engine_log");
            builder.setProperty("_field_arg1", "init_engine_job_error");
            builder.setProperty("_field_arg2", jobName);
            builder.setProperty("stackTrace", stackTrace);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
