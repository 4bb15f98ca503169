/*
 * Stand-in for the Alibaba member (UCC) sign-in SDK's entry point, com.ali.user.open.core.AliMemberSDK.
 * Keeps the environment and app name it is given; init reports success to its callback, since no
 * sign-in backend runs here.
 */
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;

public class AliMemberSDK {
    public static volatile Environment environment = Environment.ONLINE;
    public static volatile String appName;
    public static volatile Context context;

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static void init(Context ctx, String name, InitResultCallback callback) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appName = name;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
