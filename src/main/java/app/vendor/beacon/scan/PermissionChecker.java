package app.vendor.beacon.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.beacon.BeaconConfig;

/**
 * Whether the position scan may use Bluetooth and location. Bluetooth is checked against the
 * context given to BeaconConfig; before BeaconConfig.init it counts as not granted.
 */
public class PermissionChecker {

    public static boolean isBluetoothGranted() {
        Context context = BeaconConfig.appContext;
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isGranted(context, Manifest.permission.BLUETOOTH_SCAN);
        }
        return isGranted(context, Manifest.permission.BLUETOOTH)
                && isGranted(context, Manifest.permission.BLUETOOTH_ADMIN);
    }

    public static boolean isLocationGranted(Context context) {
        if (context == null) {
            return false;
        }
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
