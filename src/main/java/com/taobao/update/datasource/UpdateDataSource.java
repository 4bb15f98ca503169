package com.taobao.update.datasource;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Source of update information for the update modules. Each module registers a listener under its
 * update type; update info is kept per type until the module invalidates it, and startUpdate hands
 * each kept info to the listener of its type. A dynamic-deploy URL (from a scanned code) is kept as
 * "dynamicdeploy" info.
 */
public class UpdateDataSource {
    public static final String TYPE_DYNAMIC_DEPLOY = "dynamicdeploy";
    public static String sGroup;
    private static final UpdateDataSource sInstance = new UpdateDataSource();

    private Application application;
    private final Map<String, UpdateListener> listeners = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> updateInfos = new ConcurrentHashMap<>();

    public static UpdateDataSource getInstance() {
        return sInstance;
    }

    public void init(Application application, String group) {
        this.application = application;
        sGroup = group;
    }

    public Application getApplication() {
        return application;
    }

    public void registerListener(String type, UpdateListener listener) {
        listeners.put(type, listener);
    }

    public void invalidUpdateInfo(String type) {
        updateInfos.remove(type);
    }

    public void addUpdateInfo(String url) {
        if (url == null) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("url", url);
        updateInfos.put(TYPE_DYNAMIC_DEPLOY, info);
        startUpdate(true, false);
    }

    public void startUpdate(boolean background, boolean userAction) {
        for (Map.Entry<String, JSONObject> entry : updateInfos.entrySet()) {
            UpdateListener listener = listeners.get(entry.getKey());
            if (listener != null) {
                listener.onUpdate(background, entry.getValue(), entry.getKey());
            }
        }
    }
}
