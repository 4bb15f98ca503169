/*
 * Sends formatted log lines to UT analytics as custom hits on page "msg_center_sdk_log", with
 * event id "trace" or "error" and the text under "content".
 */
package msg.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class UtLogger {

    public static void trace(String msg, Object... params) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("trace");
        builder.setEventPage("msg_center_sdk_log");
        // msg is a String.format pattern, so a literal % must be written as %% or formatting
        // throws.
        builder.setProperty("content", String.format(msg, params));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void error(String msg, Object... params) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error");
        builder.setEventPage("msg_center_sdk_log");
        builder.setProperty("content", String.format(msg, params));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
