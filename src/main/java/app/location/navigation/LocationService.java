package app.location.navigation;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.location.LocationHelper;
import app.location.LocationInfo;

/**
 * One location fix for a caller: start asks the location helper for a fix and answers the
 * callback with the fix as JSON (longitude, latitude, city, ...) or the error text; after stop, a
 * fix that still arrives is dropped.
 */
public class LocationService {

    public volatile boolean stopped;

    public interface LocationCallback {
        void onSuccess(JSONObject location);

        void onError(String error);
    }

    public void start(Context context, final LocationCallback callback) {
        stopped = false;
        LocationHelper.getInstance(context).locate(new app.location.LocationCallback() {
            @Override
            public void onFailed(String error) {
                if (!stopped && callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onLocated(LocationInfo info) {
                if (!stopped && callback != null) {
                    callback.onSuccess((JSONObject) JSON.toJSON(info));
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
