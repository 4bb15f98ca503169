package app.core.base.utils.permission;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app may read Wi-Fi scan results: the Wi-Fi state permission and a location
 * permission, which Android asks for before it hands out scan results.
 */
public class PermissionHelper {

    public static boolean isGranted(Application application) {
        if (application == null) {
            return false;
        }
        boolean wifiState = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_WIFI_STATE)
                == PackageManager.PERMISSION_GRANTED;
        boolean location = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return wifiState && location;
    }
}
