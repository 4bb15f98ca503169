package com.autonavi.bigwasp.sdk;

/**
 * Stand-in for AutoNavi's BigWasp SDK position (com.autonavi.bigwasp.sdk.Location): longitude and
 * latitude in degrees.
 */
public class Location {
    public final double longitude;
    public final double latitude;

    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
