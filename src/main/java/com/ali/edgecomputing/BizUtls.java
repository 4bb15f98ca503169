package com.ali.edgecomputing;

import android.app.Activity;

/**
 * The page name recorded for an Activity: its class name without the package.
 */
public class BizUtls {

    public static String getPurePageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
