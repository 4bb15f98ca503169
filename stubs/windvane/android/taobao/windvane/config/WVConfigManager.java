// Stand-in for the WindVane web container SDK (android.taobao.windvane.config): remote WindVane config updates; there is no config server, so an update only records its
// source.
package android.taobao.windvane.config;

public class WVConfigManager {
    public enum WVConfigUpdateFromType {
        WVConfigUpdateFromTypeCustom, WVConfigUpdateFromTypeActive, WVConfigUpdateFromTypeLaunch
    }

    private static final WVConfigManager INSTANCE = new WVConfigManager();
    public WVConfigUpdateFromType lastUpdateFrom;

    public static WVConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateConfig(WVConfigUpdateFromType from) {
        lastUpdateFrom = from;
    }
}
