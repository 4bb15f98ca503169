// Stand-in for mtopsdk.mtop.deviceid.DeviceIDManager (Alibaba MTOP SDK): hands out this install's
// device id; the stand-in makes one at random on first use and keeps it in SharedPreferences.
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import mtopsdk.mtop.global.SDKConfig;

public class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    public Future<String> getDeviceID(Context context, String appKey) {
        String id = SDKConfig.getInstance().getGlobalDeviceId();
        if (id == null && context != null) {
            synchronized (this) {
                SharedPreferences sp = context.getSharedPreferences("mtopsdk_deviceid", Context.MODE_PRIVATE);
                id = sp.getString("deviceId", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("deviceId", id).apply();
                }
                SDKConfig.getInstance().setGlobalDeviceId(id);
            }
        }
        return CompletableFuture.completedFuture(id);
    }

    public String getLocalDeviceID(Context context, String appKey) {
        return SDKConfig.getInstance().getGlobalDeviceId();
    }
}
