/*
 * Follows activity pauses and resumes to switch the shared BeaconManager between foreground and
 * background scan periods. The four period fields hold the values: a setter always records its
 * value but pushes it to the BeaconManager only while the matching mode is current, so the other
 * mode's values are applied at the next transition. The constructor registers the instance so the
 * callbacks fire, and each transition sets inBackground, reapplies that mode's two periods and
 * calls restartScanning.
 */
package app.beacon2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import org.altbeacon.beacon.BeaconManager;

public class BeaconLifecycle implements Application.ActivityLifecycleCallbacks {
    public static final String logTag = BeaconLifecycle.class.getSimpleName();

    // 前台
    public long foregroundScanPeriod = 1100;                            // 前台扫描周期，默认1.1s
    /**
     * All four periods are in milliseconds, as the note on 1100 (1.1 s) shows;
     * BeaconSearchImpl.startSearch falls back to these same defaults.
     */
    public long foregroundBetweenScanPeriod = 0;                        // 前台扫描间隔，默认0s

    // 后台
    public long backgroundScanPeriod = 5000;                            // 后台扫描周期，默认5s
    public long backgroundBetweenScanPeriod = 10000;                    // 后台扫描间隔，默认10s

    /**
     * Net count of resumes minus pauses; onActivityResumed lifts it to at least 1, while
     * onActivityPaused can push it to 0 or below.
     */
    public int activityCount;                                           // activity数目
    public boolean inBackground;                                        // 是否在后台

    public BeaconManager beaconManager;                                 // beaconManager句柄

    /**
     * Below API 18 it only logs and carries on, then registers on the application context so
     * callbacks arrive for every activity.
     */
    public BeaconLifecycle(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BeaconLog.logInfo("IghwBeacon", logTag, "BeaconLifecycle requires API 18 or higher.");
        }
        beaconManager = BeaconManager.getInstanceForApplication(context);

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void setForegroundScanPeriod(long p) {
        if (beaconManager == null) {
            return;
        }
        foregroundScanPeriod = p;

        // 如果是前台，立马应用
        if (!inBackground) {
            beaconManager.setForegroundScanPeriod(p);
        }
    }

    public void setForegroundBetweenScanPeriod(long p) {
        if (beaconManager == null) {
            return;
        }

        foregroundBetweenScanPeriod = p;

        // 如果是前台，立马应用
        if (!inBackground) {
            beaconManager.setForegroundBetweenScanPeriod(p);
        }
    }

    public void setBackgroundScanPeriod(long p) {
        if (beaconManager == null) {
            return;
        }
        backgroundScanPeriod = p;

        // 如果是后台，立马应用
        if (inBackground) {
            beaconManager.setBackgroundScanPeriod(p);
        }
    }

    public void setBackgroundBetweenScanPeriod(long p) {
        if (beaconManager == null) {
            return;
        }
        backgroundBetweenScanPeriod = p;

        // 如果是后台，立马应用
        if (inBackground) {
            beaconManager.setBackgroundBetweenScanPeriod(p);
        }
    }

    public void restartScanning() {
        if (beaconManager == null) {
            return;
        }
        try {
            // Any exception from updateScanPeriods is printed and swallowed, so callers never see
            // a failure here.
            beaconManager.updateScanPeriods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Moving between two activities pauses one before resuming the other, so the count can
        // briefly hit 0 and switch to background until the next resume switches back.
        if (--activityCount < 1) {
            // Set before the setters because they push values to the manager only when
            // inBackground matches their mode.
            inBackground = true;
            setBackgroundScanPeriod(backgroundScanPeriod);
            setBackgroundBetweenScanPeriod(backgroundBetweenScanPeriod);
            restartScanning();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Clamps after extra pauses: a count of -1 becomes 0 on increment and is then raised to 1.
        if (++activityCount < 1) {
            activityCount = 1;
        }
        inBackground = false;
        setForegroundScanPeriod(foregroundScanPeriod);
        setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
        restartScanning();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
