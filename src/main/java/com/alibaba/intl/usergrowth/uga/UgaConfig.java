package com.alibaba.intl.usergrowth.uga;

import android.content.Context;

/**
 * What the UGA client was started with: the app key, the install channel, the app's name and the
 * application context.
 */
public class UgaConfig {

    public final Context context;
    public final String appKey;
    public final String channel;
    public final String name;

    public UgaConfig(Context context, String appKey, String channel, String name) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }
}
