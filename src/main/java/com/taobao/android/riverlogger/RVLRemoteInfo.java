package com.taobao.android.riverlogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where to open a remote debugging connection: the server url and the connection id, as the
 * opening call's JSON parameters give them.
 */
public class RVLRemoteInfo {

    public final String server;
    public final String id;

    public RVLRemoteInfo(String server, String id) {
        this.server = server;
        this.id = id;
    }

    /** The info in {"server":...,"id":...}; null when the text is not such JSON or lacks a server. */
    public static RVLRemoteInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String server = o.optString("server", null);
            if (server == null || server.isEmpty()) {
                return null;
            }
            return new RVLRemoteInfo(server, o.optString("id", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
