package app.home.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.wangwang.floatview.DialogActivity;

import java.util.concurrent.TimeUnit;

import app.floatview.FloatViewManager;
import floatwindow.permission.FloatPermissionHelper;
import app.home.ActivityDialogGate;
import app.home.scan.ScanStateChecker;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Shows the floating window permission dialog after a delay, unless the notification
 * permission is requested first or the dialog conditions are not met.
 */
public class PermissionDialogHelper {

    /**
     * Schedules the permission dialog to be shown after a two second delay.
     *
     * @param activity the activity context
     */
    public void schedulePermissionDialog(final Activity activity) {
        // The worker is never unsubscribed, so the task still runs two seconds later if the
        // activity has closed; the checks below cover that case.
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                // The notification request has priority; when it is started, the float permission
                // dialog waits for a later run.
                if (checkPermissionDialog(activity)) {
                    return;
                }

                // Shown only if the dialog gate allows it, float permission is missing, asking is
                // allowed or the frequency interval has passed, and the activity is alive.
                if (ActivityDialogGate.getInstance()
                        .canShow(activity, ActivityDialogGate.MIN_INTERVAL)
                        && !FloatPermissionHelper.hasFloatPermission(
                        FloatViewManager.getInstance().isAboveOtherApps())
                        && (!FloatViewManager.shouldAskPermission()
                        || FloatViewManager.isPermissionFrequencyPassed())
                        && !activity.isFinishing()) {

                    if (!ScanStateChecker.isScanning()) {
                        // The ask is marked before launch so the frequency limit counts this
                        // attempt.
                        FloatViewManager.markPermissionAsked();
                        Intent permissionDialogIntent = new Intent(activity, DialogActivity.class);
                        permissionDialogIntent.putExtra("type", 1);
                        activity.startActivity(permissionDialogIntent);
                    }
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * Requests the notification permission when it is missing and a dialog may be shown.
     *
     * @return true if the notification permission was requested, so the permission dialog is skipped
     */
    public final boolean checkPermissionDialog(final Activity activity) {
        // A finishing or destroyed activity returns false, so the caller's own isFinishing check
        // decides.
        if (activity.isFinishing()) {
            return false;
        }

        // isDestroyed needs API 17, so it is checked only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }

        if (ActivityDialogGate.getInstance()
                .canShow(activity, ActivityDialogGate.MIN_INTERVAL)
                && !PermissionManager.getInstance()
                .isNotificationEnabled(activity, "lst.permission.notification")) {
            PermissionManager.getInstance()
                    .maybePromptNotification(activity, "lst.permission.notification", "home");
            return true;
        }

        return false;
    }
}
