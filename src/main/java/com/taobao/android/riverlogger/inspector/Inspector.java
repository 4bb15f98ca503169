package com.taobao.android.riverlogger.inspector;

import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The debuggable sessions (pages) of the process and the information registered for the
 * debugger. Session changes and events are sent over the remote channel when one is open.
 */
public class Inspector {

    private static final Map<String, String> infos = new ConcurrentHashMap<>();
    private static final Map<String, InspectorSession> sessions = new ConcurrentHashMap<>();

    public static void registerInfo(String key, String info) {
        if (key != null && info != null) {
            infos.put(key, info);
        }
    }

    public static String getInfo(String key) {
        return key == null ? null : infos.get(key);
    }

    /** Records the session's url, title and type and tells the debugger. */
    public static void updateSessionInfo(InspectorSession session) {
        if (session == null) {
            return;
        }
        sessions.put(session.getSessionId(), session);
        try {
            JSONObject params = new JSONObject();
            params.put("sessionId", session.getSessionId());
            params.putOpt("url", session.getURL());
            params.putOpt("title", session.getTitle());
            params.putOpt("type", session.getType());
            send("Dev.sessionUpdated", params.toString(), null);
        } catch (JSONException ignored) {
            // the fields are plain strings
        }
    }

    public static void closeSession(String sessionId, String data) {
        if (sessionId == null || sessions.remove(sessionId) == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("sessionId", sessionId);
            params.putOpt("data", data);
            send("Dev.sessionClosed", params.toString(), null);
        } catch (JSONException ignored) {
            // the fields are plain strings
        }
    }

    public static void emitEvent(String eventName, JSONObject data, String sessionId) {
        if (eventName == null) {
            return;
        }
        send(eventName, data == null ? "{}" : data.toString(), sessionId);
    }

    private static void send(String method, String params, String sessionId) {
        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            channel.sendMessage(method, sessionId, params, null);
        }
    }
}
