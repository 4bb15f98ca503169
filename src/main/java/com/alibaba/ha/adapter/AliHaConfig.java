package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

/**
 * The app identity the adapter starts its plugins with.
 */
public class AliHaConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;
}
