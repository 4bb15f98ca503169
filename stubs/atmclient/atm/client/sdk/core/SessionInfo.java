// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.SessionInfo): the session with
// the ATM host app (device serial number, GPS, the host's configs, config listeners, tracking and
// replies to the host). No host app runs here: the session is not ready and holds what a run or
// test puts in (device SN, GPS JSON, configs); tracked points and replies are kept in memory.
package atm.client.sdk.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionInfo {
    private static final SessionInfo INSTANCE = new SessionInfo();

    private volatile boolean ready;
    private volatile String deviceSn;
    private volatile String gpsInfo;
    private final JSONObject configs = new JSONObject();
    private final Map<String, List<ConfigListener>> listeners = new HashMap<>();
    public final List<String> trackedPoints = new ArrayList<>();
    public final List<String> responses = new ArrayList<>();

    public static SessionInfo getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public synchronized Object getConfig(String key) {
        return key == null ? null : configs.opt(key);
    }

    /** A copy of every config; null when there is none. */
    public synchronized JSONObject getTotalConfig() {
        if (configs.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(configs.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void addListener(String key, ConfigListener listener) {
        List<ConfigListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, ConfigListener listener) {
        List<ConfigListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Kept while the session is ready; false otherwise. */
    public synchronized boolean trackPoint(String params) {
        if (!ready || params == null) {
            return false;
        }
        trackedPoints.add(params);
        return true;
    }

    public synchronized void sendResponse(String response) {
        responses.add(response);
    }

    /** Sets what the host app would give: ready state, device SN, GPS JSON. */
    public synchronized void setSession(boolean ready, String deviceSn, String gpsInfo) {
        this.ready = ready;
        this.deviceSn = deviceSn;
        this.gpsInfo = gpsInfo;
    }

    public synchronized void putConfig(String key, Object value) {
        try {
            configs.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /** Back to no host: not ready, nothing set, no listeners. */
    public synchronized void reset() {
        ready = false;
        deviceSn = null;
        gpsInfo = null;
        java.util.Iterator<String> keys = configs.keys();
        List<String> names = new ArrayList<>();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        for (String name : names) {
            configs.remove(name);
        }
        listeners.clear();
        trackedPoints.clear();
        responses.clear();
    }
}
