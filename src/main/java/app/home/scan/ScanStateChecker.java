package app.home.scan;

import android.app.Activity;

import app.util3.ActivityTracker;

/**
 * Tells whether a scan page is in front, so that dialogs do not cover the camera while the user
 * is scanning.
 */
public class ScanStateChecker {

    public static boolean isScanning() {
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        return activity != null && !activity.isFinishing()
                && activity.getClass().getSimpleName().contains("Scan");
    }
}
