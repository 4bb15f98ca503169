// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.constants): sign-in progress flags.
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {
    public static volatile Context context;
    public static volatile boolean isLogining;

    public static void init(Context ctx) {
        context = ctx;
    }
}
