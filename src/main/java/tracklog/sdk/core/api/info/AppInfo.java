package tracklog.sdk.core.api.info;

import app.device2.AppInfo2;

/**
 * The track SDK's app info under its API name. It is the one AppInfo2 instance (app key, oaid,
 * device id that the track records read), with the flow and store that a page sets for its events.
 */
public class AppInfo extends AppInfo2 {

    public String flowName;
    public String flowId;
    public String storeId;

    /** Puts an AppInfo in place of a plain AppInfo2 instance, keeping what was set on it. */
    public static AppInfo getInstance() {
        synchronized (AppInfo2.class) {
            if (!(AppInfo2.instance instanceof AppInfo)) {
                AppInfo info = new AppInfo();
                AppInfo2 old = AppInfo2.instance;
                if (old != null) {
                    info.deviceId = old.deviceId;
                    info.imei = old.imei;
                    info.appKey = old.appKey;
                    info.channel = old.channel;
                    info.oaid = old.oaid;
                }
                AppInfo2.instance = info;
            }
            return (AppInfo) AppInfo2.instance;
        }
    }

    public synchronized String getFlowName() {
        return flowName;
    }

    public synchronized void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public synchronized String getFlowId() {
        return flowId;
    }

    public synchronized void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public synchronized String getStoreId() {
        return storeId;
    }

    public synchronized void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
