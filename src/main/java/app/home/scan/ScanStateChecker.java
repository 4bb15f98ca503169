package app.home.scan;

import android.app.Activity;

import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.ma.MaActivity;
import com.alipay.android.phone.lst.scan.BaseScanHandlerActivity;

import app.util3.ActivityTracker;

/**
 * Tells whether a scan page is in front, so that dialogs do not cover the camera while the user
 * is scanning: the app's scan pages are MaActivity, BarcodeCargoActivity (with
 * LstretailerMaActivity), and the scan handler pages (ScanHandlerWithRouterActivity), each over
 * the camera.
 */
public class ScanStateChecker {

    public static boolean isScanning() {
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        return activity != null && !activity.isFinishing()
                && (activity instanceof MaActivity || activity instanceof BarcodeCargoActivity
                || activity instanceof BaseScanHandlerActivity);
    }
}
