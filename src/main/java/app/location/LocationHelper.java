/*
 * Runs one-shot AMap location requests and reports each result either to a caller's
 * LocationCallback through locate, or as a LocationEvent on the app event bus through
 * requestLocation. Each request builds its own client with createClient, sets a listener, starts
 * the client, and destroys it after its first result. Results are also cached in static fields:
 * lastLocation holds the latest raw result, successful or not, and lastInfo holds the latest
 * successful one converted to strings. getInstance returns the shared instance.
 */
package app.location;

import android.content.Context;

import app.event.EventBus;
import app.holder.AppHolder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * @ClassName: LocationHelper
 */
public class LocationHelper {
    public static LocationHelper instance;
    /**
     * Overwritten by every listener result, failures and nulls included, so it can hold an error
     * result.
     */
    public static AMapLocation lastLocation = null;
    /**
     * Starts as an empty LocationInfo rather than null, and is replaced only by a result with
     * error code 0.
     */
    public static LocationInfo lastInfo = new LocationInfo();
    /**
     * getInstance synchronizes on this object while creating the instance.
     */
    public static Object lock = new Object();

    public static LocationInfo getLastInfo() {
        return lastInfo;
    }

    public static AMapLocation getLastLocation() {
        return lastLocation;
    }

    public static AMapLocation peekLastLocation() {
        return lastLocation;
    }

    public static AMapLocation setLastLocation(AMapLocation location) {
        lastLocation = location;

        return location;
    }

    /**
     * The first call creates the instance under the lock, and later calls return that same
     * instance.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationHelper(context);

                }
            }
        }
        return instance;
    }

    public static LocationInfo setLastInfo(LocationInfo info) {
        lastInfo = info;
        return info;
    }

    /**
     * Turns the callback into bus posts. A failure posts success false with the error text as the
     * hint; a success posts the info with a null hint.
     */
    public void requestLocation() {
        locate(new LocationCallback() {
            @Override
            public void onFailed(String error) {
                postResult(LocationHelper.this, false, null, error);

            }

            @Override
            public void onLocated(LocationInfo info) {
                postResult(LocationHelper.this, true, info, null);
            }
        });
    }

    /**
     * Starts one single-fix request with a fresh client each call. Calls onFailed and returns if
     * the client cannot be created. Synchronization covers only setup; the result
     * arrives later on the listener.
     */
    public synchronized void locate(final LocationCallback callback) {

        final AMapLocationClient locationClient = createClient();

        if (locationClient == null) {
            if (callback != null) {
                callback.onFailed("Location client unavailable");
            }
            return;
        }

        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Stored before any checks, so a failed or null result still replaces the previous
                // lastLocation.
                setLastLocation(loc);

                // A null result calls neither callback method, but the client is still destroyed
                // afterwards.
                if (peekLastLocation() != null) {
                    // AMap reports error code 0 for a successful fix. Any other code goes to
                    // onFailed with the SDK's error text.
                    if (peekLastLocation() != null && peekLastLocation().getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。

                        LocationInfo info = new LocationInfo();
                        // Numbers are kept as String.valueOf text; for example, a longitude of
                        // 120.15 becomes "120.15", and time becomes its millisecond count as
                        // digits.
                        info.setLongitude(String.valueOf(peekLastLocation().getLongitude()));
                        info.setLatitude(String.valueOf(peekLastLocation().getLatitude()));
                        info.setAccuracy(String.valueOf(peekLastLocation().getAccuracy()));
                        info.setTime(String.valueOf(peekLastLocation().getTime()));
                        info.setProvider(peekLastLocation().getProvider());
                        info.setProvince(peekLastLocation().getProvince());
                        info.setStreet(peekLastLocation().getStreet());
                        info.setCity(peekLastLocation().getCity());
                        info.setDistrict(peekLastLocation().getDistrict());
                        info.setAdCode(peekLastLocation().getAdCode());
                        info.setAddress(peekLastLocation().getAddress());
                        // The cache is updated before the callback runs, so a callback that reads
                        // getLastInfo sees this fix.
                        setLastInfo(info);

                        String mCity = "Location is: " + (info.getCity() + "," + info.getDistrict() + "," + info.getStreet());

                        if (callback != null) {
                            callback.onLocated(info);
                        }
                    } else {
                        String mError = "Locate fail: " + peekLastLocation().getErrorInfo();
                        if (callback != null) {
                            callback.onFailed(peekLastLocation().getErrorInfo());
                        }
                    }
                }


                //停止定位
                locationClient.onDestroy();
            }
        });

        // The listener is set before starting so it receives the result. The request runs
        // asynchronously, and locate returns immediately.
        locationClient.startLocation();
    }


    public final void postEvent(boolean success, LocationInfo info, String hint) {
        // Posts through the default bus, keyed by the LocationEvent class.
        EventBus.getDefault().post(LocationEvent.class, new LocationEvent(success, info, hint));
    }

    /**
     * Static bridge that requestLocation's anonymous callback uses to reach this instance's
     * postEvent.
     */
    public static void postResult(LocationHelper helper, boolean success, LocationInfo info, String hint) {
        helper.postEvent(success, info, hint);
    }

    public LocationHelper(Context context) {
    }

    /**
     * Builds a client on the application context so it does not hold an activity. Construction
     * errors are swallowed and give null, which locate reports as a failed request.
     */
    public AMapLocationClient createClient() {
        AMapLocationClient temp = null;
        try {
            temp = new AMapLocationClient(AppHolder.getApplication());
        } catch (Exception e) {
        }

        if (temp != null) {
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            //设置只定位一次
            aMapLocationClientOption.setOnceLocation(true);
            //设置返回地址信息
            aMapLocationClientOption.setNeedAddress(true);
            // This is a static call, so the HTTPS protocol setting is not tied to this option
            // object.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            // With the cache off, each request asks for a fresh fix instead of reusing a cached
            // one.
            aMapLocationClientOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            temp.setLocationOption(aMapLocationClientOption);
        }
        return temp;
    }

}
