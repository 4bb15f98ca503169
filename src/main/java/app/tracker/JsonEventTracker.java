/*
 * Turns track events into JSON objects and passes them to SessionInfo.trackPoint. The version name
 * and build id are read once from the application context at construction. Both are added to every
 * event's args, merged with the event's extras and serialized through LogJson.
 */
package app.tracker;

import android.text.TextUtils;

import app.cache.ProxyRegistry;
import app.logger.LogJson;
import app.bridge3.SessionInfo;
import util.concurrent.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventTracker extends BaseTracker {
    public String versionName;
    public String buildId;

    /**
     * Needs ProxyRegistry's common proxy to be available. Failures here are not caught and abort
     * construction.
     */
    public JsonEventTracker() {
        versionName = AppUtils.getVersionName(ProxyRegistry.getCommonProxy().getApplicationContext());
        buildId = AppUtils.getBuildId(ProxyRegistry.getCommonProxy().getApplicationContext());
    }

    @Override
    public void handle(TrackEvent trackEvent) {
        String module = String.format("%s.%s", trackEvent.getCategory(), trackEvent.getAction());
        JSONObject event = new JSONObject();

        try {
            event.put("module", module);
            // An eventId of 0 or below, including the unset default, is left out.
            if (trackEvent.getEventId() > 0) {
                event.put("eventId", trackEvent.getEventId());
            }
            if (!TextUtils.isEmpty(trackEvent.getArg1())) {
                event.put("arg1", trackEvent.getArg1());
            }
            if (!TextUtils.isEmpty(trackEvent.getArg2())) {
                event.put("arg2", trackEvent.getArg2());
            }
            if (!TextUtils.isEmpty(trackEvent.getArg3())) {
                event.put("arg3", trackEvent.getArg3());
            }

            Map hashMap = new HashMap<String, Object>();
            hashMap.put("versionName", versionName);
            hashMap.put("buildId", buildId);
            // Extras are added after the two fixed keys, so an extra named versionName or buildId
            // replaces them.
            if (trackEvent.getExtras() != null && !trackEvent.getExtras().isEmpty()) {
                hashMap.putAll(trackEvent.getExtras());
            }

            event.put("args", LogJson.toJson(hashMap));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SessionInfo.getInstance().trackPoint(event);
    }

    @Override
    public int getLevel() {
        return 1 << 1;
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
