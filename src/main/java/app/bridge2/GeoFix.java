/*
 * Plain mutable holder for a position fix: latitude, longitude, accuracy and a source label.
 */
package app.bridge2;

public class GeoFix {
    public double latitude;
    public double longitude;
    public double accuracy;
    public String source;
}
