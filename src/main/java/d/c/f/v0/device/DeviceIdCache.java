/*
 * Supplies a device id from a process-wide singleton. It tries the SDK's global id first, then the
 * cached deviceId field, then a device-id future. requestDeviceId can start that future early, so
 * a later getDeviceId or resolveDeviceId call only has to wait for it. A fetched value is copied
 * into the Mtop config and into deviceId.
 */
package d.c.f.v0.device;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger2;
import app.util3.AppContext;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;

public class DeviceIdCache {

    public static DeviceIdCache instance;
    public Future<String> deviceIdFuture;
    public String deviceId;

    public static synchronized DeviceIdCache getInstance() {
        if (instance == null) {
            instance = new DeviceIdCache();
        }
        return instance;
    }

    public void requestDeviceId(Context context,String appKey){
        deviceIdFuture = DeviceIDManager.getInstance().getDeviceID(context, appKey);
    }

    public synchronized String getDeviceId(Context context) {
        return resolveDeviceId(context);
    }

    public synchronized String resolveDeviceId(Context context) {
        // A non-empty global id is returned as it is and is never copied into deviceId.
        String value = SDKConfig.getInstance().getGlobalDeviceId();
        if (TextUtils.isEmpty(value)) {
            try {
                if (!TextUtils.isEmpty(deviceId)) {
                    value = deviceId;
                } else {
                    if (context == null) {
                        context = AppContext.getApplication();
                    }
                    String appKey = AppContext.getAppKey();
                    // waits at most 3 seconds for the device id
                    if (deviceIdFuture != null) {
                        // A timeout, an interruption or a failed future throws here. A null or
                        // empty result is still stored, but the next call does not take it from
                        // the cache because of the isEmpty check.
                        value = deviceIdFuture.get(3, TimeUnit.SECONDS);
                    } else {
                        value = DeviceIDManager.getInstance().getDeviceID(context, appKey).get(3, TimeUnit.SECONDS);
                    }
                    Mtop.instance(AppContext.getApplication()).getMtopConfig().deviceId = value;
                    deviceId = value;

                }
            } catch (Exception ex) {
                Logger2.warn("DeviceIdManager", ex.getMessage(), ex);
                // A future that has not finished, such as one that timed out, is kept so the next
                // call waits on it again. A finished one is dropped, so the next call makes a
                // fresh request.
                if (deviceIdFuture != null && deviceIdFuture.isDone()) {
                    deviceIdFuture = null;
                }
                value = null;
            }
        }
        return value;

    }
}
