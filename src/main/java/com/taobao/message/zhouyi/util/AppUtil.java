package com.taobao.message.zhouyi.util;

import android.app.Application;

import com.taobao.message.kit.util.Env;

/**
 * The application the zhouyi pages run in (the message kit's).
 */
public class AppUtil {
    public static Application getApplication() {
        return Env.getApplication();
    }
}
