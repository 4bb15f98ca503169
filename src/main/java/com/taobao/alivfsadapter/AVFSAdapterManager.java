package com.taobao.alivfsadapter;

/**
 * The AliVFS adapter: file caches can be used once the application that hosts them exists.
 */
public class AVFSAdapterManager {

    private static final AVFSAdapterManager instance = new AVFSAdapterManager();

    public static AVFSAdapterManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
