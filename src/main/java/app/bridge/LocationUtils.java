/*
 * Reports whether location is available at all. It is true when either the GPS or the network
 * provider is enabled, and false otherwise or when the location service is missing.
 */
package app.bridge;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return true;
        return false;
    }
}
