/*
 * Sends custom analytics events through the UT tracker, tagging each one with the app's package
 * name.
 */
package app.bridge;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import app.cache.ProxyRegistry;
import app.common.services.AppInfo2;

import java.util.HashMap;
import java.util.Map;

public class TrackUtils {

    public static void sendEvent(String eventName, Map<String, String> params) {
        // Events without an explicit page are filed under the page windvane.
        sendEvent("windvane", eventName, params);
    }

    public static void sendEvent(String eventPage, String eventName, Map<String, String> params) {
        Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
        if (params == null) params = new HashMap<String, String>();
        // This writes into the caller's map, overwriting any application_id already there. A null
        // map is replaced by a new one.
        params.put("application_id", context.getPackageName());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(eventPage);
        builder.setProperties(params);
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
        catch (Exception e) {
            if (AppInfo2.isDebug(context)) {
                e.printStackTrace();
            }
        }
    }
}
