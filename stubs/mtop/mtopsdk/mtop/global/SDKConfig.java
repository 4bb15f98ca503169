// Stand-in for mtopsdk.mtop.global.SDKConfig (Alibaba MTOP SDK): global SDK values, such as the
// device id that DeviceIDManager hands out.
package mtopsdk.mtop.global;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    public SDKConfig setGlobalDeviceId(String deviceId) {
        globalDeviceId = deviceId;
        return this;
    }
}
