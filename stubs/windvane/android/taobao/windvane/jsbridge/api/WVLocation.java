// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api.WVLocation): "getLocation" answers the last known location from LocationManager
// (longitude, latitude, accuracy), or fails without one or without permission.
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

public class WVLocation extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getLocation".equals(action)) {
            getLocation(callback, params);
            return true;
        }
        return false;
    }

    public synchronized void getLocation(WVCallBackContext callback, String params) {
        Context c = mContext;
        if (c == null || c.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            WVResult r = new WVResult(WVResult.NO_PERMISSION);
            r.addData("msg", "no permission");
            callback.error(r);
            return;
        }
        requestLocation(callback, params);
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocation(WVCallBackContext callback, String params) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            WVResult r = new WVResult(WVResult.FAIL);
            r.addData("msg", "no location");
            callback.error(r);
            return;
        }
        WVResult r = new WVResult(WVResult.SUCCESS);
        try {
            JSONObject coords = new JSONObject();
            coords.put("longitude", best.getLongitude());
            coords.put("latitude", best.getLatitude());
            coords.put("accuracy", best.getAccuracy());
            r.addData("coords", coords);
        } catch (Exception ignored) {
        }
        callback.success(r);
    }
}
