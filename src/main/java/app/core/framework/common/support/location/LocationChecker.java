package app.core.framework.common.support.location;

import java.util.Locale;

/**
 * Checks a current position against a target position (both as longitude, latitude in degrees):
 * the great-circle distance between them gives the level of the result. Within WARNING_DISTANCE
 * the position is fine; beyond it the result warns, beyond LIMITED_DISTANCE it is limited and
 * beyond BLOCKED_DISTANCE it is blocked.
 */
public class LocationChecker {

    private static final double EARTH_RADIUS = 6371000d;

    public static final double WARNING_DISTANCE = 500d;
    public static final double LIMITED_DISTANCE = 1000d;
    public static final double BLOCKED_DISTANCE = 5000d;

    public static LocationCheckResult check(double targetLongitude, double targetLatitude,
                                            double longitude, double latitude) {
        double distance = distance(targetLongitude, targetLatitude, longitude, latitude);
        int level;
        if (distance > BLOCKED_DISTANCE) {
            level = LocationCheckResult.LEVEL_BLOCKED;
        } else if (distance > LIMITED_DISTANCE) {
            level = LocationCheckResult.LEVEL_LIMITED;
        } else if (distance > WARNING_DISTANCE) {
            level = LocationCheckResult.LEVEL_WARNING;
        } else {
            level = LocationCheckResult.LEVEL_OK;
        }
        String message = level == LocationCheckResult.LEVEL_OK ? ""
                : String.format(Locale.US, "You are %d m away from the store", Math.round(distance));
        return new LocationCheckResult(level, distance, message);
    }

    /** Haversine distance in metres. */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(a)));
    }
}
