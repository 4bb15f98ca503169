package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;

/**
 * Stand-in for mPaaS's MpaasDefaultConfig: the settings an RpcFactory is made with (context and
 * app key; subclasses give the key).
 */
public class MpaasDefaultConfig {
    public final Context context;

    public MpaasDefaultConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return null;
    }
}
