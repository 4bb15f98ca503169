package app.trace.service;

import android.content.Context;

import util.concurrent.AppUtils;

/**
 * The installed version that guides and prompts compare their "once per version" state against.
 */
public class GuideState {

    /** The version name from the package info, or null when it cannot be read. */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
