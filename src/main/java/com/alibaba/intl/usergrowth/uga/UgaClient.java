package com.alibaba.intl.usergrowth.uga;

import android.content.Context;

import com.alibaba.intl.usergrowth.uga.attr.UgaAttr;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrCallback;

/**
 * Entry of the user-growth attribution client: one per process, it starts install attribution
 * (UgaAttr) with the app key and channel.
 */
public class UgaClient {

    public static volatile UgaClient instance;

    public final UgaAttr ugaAttr = new UgaAttr();

    public static UgaClient getIntance() {
        if (instance == null) {
            synchronized (UgaClient.class) {
                if (instance == null) {
                    instance = new UgaClient();
                }
            }
        }
        return instance;
    }

    public void init(String appKey, String channel, Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ugaAttr.init(new UgaConfig(appContext, appKey, channel, appContext.getPackageName()));
    }

    public void setUgaAttrCallback(UgaAttrCallback callback) {
        ugaAttr.setUgaAttrCallback(callback);
    }

    public UgaAttr getUgaAttr() {
        return ugaAttr;
    }
}
