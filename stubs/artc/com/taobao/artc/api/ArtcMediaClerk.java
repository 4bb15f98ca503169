// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcMediaClerk): keeps the
// media config that the server pushes (the last one received), for the engine to read.
package com.taobao.artc.api;

import com.alibaba.fastjson.JSONObject;

public class ArtcMediaClerk {
    private static volatile JSONObject config;

    public static void onData(JSONObject data) {
        config = data;
    }

    public static JSONObject getConfig() {
        return config;
    }
}
