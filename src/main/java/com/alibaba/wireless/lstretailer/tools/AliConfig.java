package com.alibaba.wireless.lstretailer.tools;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.BuildConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * The build's server environment and the app key that goes with it. The env name comes from the
 * build (BuildConfig.APP_ENV); its key is 0 for online, 1 for prepare (pre) and 2 for the test
 * (daily) servers, which is also the app key's slot in the security store.
 */
public class AliConfig {

    public static final String ENV_ONLINE = "online";
    public static final String ENV_PREPARE = "prepare";
    public static final String ENV_TEST = "test";

    private static String sEnv;

    /**
     * Loads the env of this build once; the launch jobs read it back through getEnv/getEnvKey.
     */
    public static synchronized void provide() {
        if (sEnv == null) {
            sEnv = TextUtils.isEmpty(BuildConfig.APP_ENV) ? ENV_ONLINE : BuildConfig.APP_ENV;
        }
    }

    public static String getEnv() {
        provide();
        return sEnv;
    }

    public static int getEnvKey() {
        String env = getEnv();
        if (ENV_TEST.equals(env) || "daily".equals(env)) {
            return 2;
        }
        if (ENV_PREPARE.equals(env) || "pre".equals(env)) {
            return 1;
        }
        return 0;
    }

    /**
     * The app key of the current env, from the security store's slot of that env.
     */
    public static String getAppKey(Context context) {
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(getEnvKey());
    }
}
