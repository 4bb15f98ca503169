/*
 * Process-wide, lazily created store of device and app identifiers, plus a Context and an optional
 * token provider, all read and written under the instance lock. Setters store what they are given,
 * except setAppKey, which turns null into an empty string. getCachedId is the only value computed
 * on demand: it pulls a token from the provider when none is cached and keeps it.
 */
package app.device2;

import android.content.Context;

import app.sdk.core.track.TrackTokenProvider;

public class DeviceInfo {
    public Context context;
    public String appKey;
    public String channel;
    public String cachedId;
    public String imei;
    public String imsi;
    public String androidId;
    public String deviceModel;
    public String packageName;
    public String wifiMac;
    public String serialNumber;
    public String oaid;
    /**
     * Source for cachedId. It may stay null, in which case getCachedId just returns the current
     * cache.
     */
    public TrackTokenProvider idProvider;

    public static DeviceInfo instance;


    /**
     * Synchronized on the class, so two first callers cannot build two instances.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }

    public synchronized String getDeviceModel() {
        return deviceModel;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    public synchronized String getImei() {
        return imei;
    }

    public synchronized String getCachedId() {
        // An empty string counts as missing, so if the provider returns null or empty, the next
        // call asks again. Once a non-empty token is cached, the provider is no longer consulted.
        if ((cachedId == null || cachedId.isEmpty()) && idProvider != null) {
            cachedId = idProvider.getToken();
        }

        return cachedId;
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public synchronized String getOaid() {
        return oaid;
    }

    public synchronized String getAndroidId() {
        return androidId;
    }

    public synchronized void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public synchronized String getWifiMac() {
        return wifiMac;
    }

    public synchronized String getImsi() {
        return imsi;
    }

    public synchronized void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public synchronized void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public synchronized void setImei(String imei) {
        this.imei = imei;
    }

    public synchronized void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public synchronized void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns whatever Context was set; it is null until setContext is called.
     */
    public synchronized Context getContext() {
        return context;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Example: setAppKey(null) followed by getAppKey() gives "", not null.
     */
    public synchronized void setAppKey(String appKey) {
        if (appKey != null) {
            if (!appKey.equals(this.appKey)) {
                this.appKey = appKey;
            }
        } else {
            this.appKey = "";
        }
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setIdProvider(TrackTokenProvider idProvider) {
        this.idProvider = idProvider;
    }
}
