/*
 * Holds static latitude and longitude strings, null until assigned, which startAdvertising
 * reports.
 */
package app.beacon;

public class LocationCoordinates {
    public static String latitude;
    public static String longitude;
}
