/*
 * Process-wide holder for app identity strings (device id, IMEI, app key, channel, OAID), created
 * lazily by getInstance. Every accessor locks the instance, so reads and writes from different
 * threads see consistent values.
 */
package app.device2;

public class AppInfo2 {
    public static AppInfo2 instance;
    public String deviceId;
    public String imei;
    public String appKey;
    public String channel;
    public String oaid;

    public static synchronized AppInfo2 getInstance() {
        if (instance == null) {
            instance = new AppInfo2();
        }

        return instance;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getImei() {
        return imei;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    /**
     * A null key is stored as an empty string, so getAppKey returns null only before the first
     * set. An equal key leaves the field untouched.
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

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Follows the same null-to-empty rule as setAppKey.
     */
    public synchronized void setImei(String imei) {
        if (imei != null) {
            if (!imei.equals(this.imei)) {
                this.imei = imei;
            }
        } else {
            this.imei = "";
        }
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public synchronized String getChannel() {
        return channel;
    }
}
