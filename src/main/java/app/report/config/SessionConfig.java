/*
 * Holds per-session reporting settings: switches, timeouts, identifying strings, extra parameters,
 * interceptors and callback lists keyed by message type. Both getters return empty immutable
 * collections in place of missing data, so callers need no null checks. Extra parameters are
 * replaced with a merged copy on each addition, never changed in place.
 */
package app.report.config;

import android.content.Context;
import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import app.sdk.base.core.intercept.Interceptor;
import app.sdk.base.core.internal.util.SettingsReader;
import app.sdk.base.core.report.sender.Reporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionConfig {
    public final List<ValueCallback<Pair<Message, Message>>>
    getCallbacks(int messageType) {
        // Message types with no registered list get an empty, unmodifiable list.
        if (callbacksByType.containsKey(messageType) &&
                callbacksByType.get(messageType) != null) {
            return callbacksByType.get(messageType);
        } else {
            return Collections.emptyList();
        }
    }

    public final Map<String, String> getExtraParams() {
        // extraParams is public and may be set to null directly, which is read here as an empty
        // map.
        if (extraParams == null) {
            return Collections.emptyMap();
        } else {
            return extraParams;
        }
    }

    public Reporter reporter;

    public boolean enabled = true;

    public String appId;

    public Context context;

    public String appVersion;

    public boolean crashEnabled = true;

    public boolean debugMode = false;

    public String channel;

    /**
     * Null means the "logs" setting has not been read yet; see isLogEnabled.
     */
    public Boolean logEnabled = null;

    public boolean realtimeEnabled = false;

    public boolean wifiOnly = false;

    public long connectTimeout = 5000;

    public long readTimeout = 10000;

    public long writeTimeout = 10000;

    public Map<String, String> extraParams = new HashMap<>(5);

    public ConcurrentHashMap<Integer,
            List<ValueCallback<Pair<Message, Message>>>>
            callbacksByType = new ConcurrentHashMap<>();

    public final boolean isLogEnabled() {
        if (this.logEnabled == null) {
            // The setting is read once and cached, so later changes to it are not seen by this
            // object.
            this.logEnabled =
                    SettingsReader.toBoolean(SettingsReader.read("logs"));
        }
        // Logging follows debugMode only when the setting is false: with the setting false and
        // debugMode true, this returns true.
        if (this.logEnabled) {
            return true;
        } else {
            return this.debugMode;
        }
    }

    public final void addExtraParams(Map<String, String> newParams) {
        // Null or empty input leaves the map as it is.
        if (newParams != null && newParams.size() > 0) {
            // A new map is built so holders of the old map never see it change, and on duplicate
            // keys the new values replace the old ones.
            Map<String, String> copy = new HashMap<>(this.extraParams);
            copy.putAll(newParams);
            this.extraParams = copy;
        }
    }

    public List<Interceptor> interceptors = new ArrayList<>(5);
}
