package com.alibaba.wireless.lst.page.profile.amapshop;

import com.amap.api.location.AMapLocation;
import com.autonavi.bigwasp.sdk.Location;

import app.location.LocationHelper;

/**
 * What the AMap shop SDK asks the app for.
 */
public class AMapShopHelper {

    /**
     * The fix of the launch (LocateJob), or null before there is one.
     */
    public static Location getLocation() {
        AMapLocation last = LocationHelper.getLastLocation();
        if (last == null) {
            return null;
        }
        return new Location(last.getLongitude(), last.getLatitude());
    }
}
