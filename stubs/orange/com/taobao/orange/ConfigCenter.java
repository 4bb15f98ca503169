// Stand-in for the Orange remote-config SDK (com.taobao.orange): holds the listener told of every
// group's update.
package com.taobao.orange;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private volatile OConfigListener globalListener;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void setGlobalListener(OConfigListener listener) {
        globalListener = listener;
    }

    OConfigListener getGlobalListener() {
        return globalListener;
    }
}
