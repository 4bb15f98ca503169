package com.taobao.tao;

import android.app.Application;

/**
 * The running application, for code that has no context at hand.
 */
public class Globals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
