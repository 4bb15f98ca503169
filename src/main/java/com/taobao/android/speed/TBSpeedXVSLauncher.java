/*
 * An entry point that ignores both of its arguments and only calls TBSpeed.updateUTParams.
 */
package com.taobao.android.speed;

import android.app.Application;

import java.util.HashMap;

public class TBSpeedXVSLauncher {

    public static void init(final Application application, HashMap<String, Object> config) {
        TBSpeed.updateUTParams();
    }

}
