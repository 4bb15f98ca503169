package com.taobao.message.kit.provider;

import android.app.Application;

/**
 * Environment of the host app that the messaging kit runs in (read through Env).
 */
public interface EnvParamsProvider {

    Application getApplication();

    boolean isDebug();

    /** Environment type: 0 online, 1 pre-release, 2 daily. */
    int getEnvType();

    String getTTID();

    String getAppKey();

    String getUtdid();

    boolean isSellerApp();

    String getYwAppId();

    String getYwAppKey();

    boolean isAppBackground();
}
