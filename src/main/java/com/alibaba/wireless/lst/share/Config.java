/*
 * Carries the Android context and app ID that ShareFactory passes to an IShare through init.
 */
package com.alibaba.wireless.lst.share;

import android.content.Context;

public class Config implements IShare.IConfig {

    public Context context;
    public String appId;

    public Config(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
