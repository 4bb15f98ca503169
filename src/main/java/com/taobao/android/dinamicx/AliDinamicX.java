package com.taobao.android.dinamicx;

import android.content.Context;

/**
 * Starts the template engine once for the app: keeps the application context and registers the
 * given widgets, expression functions and event handlers for every engine.
 */
public class AliDinamicX {

    public static void init(Context context, DXGlobalInitConfig.Builder builder, boolean isDebug) {
        DinamicXEngine.initialize(context, builder == null ? null : builder.build(), isDebug);
    }
}
