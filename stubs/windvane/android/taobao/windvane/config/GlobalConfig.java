// Stand-in for the WindVane web container SDK (android.taobao.windvane.config.GlobalConfig): the settings WindVane was started with.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    public static Context context;
    public static EnvEnum env = EnvEnum.ONLINE;
    public WVAppParams params = new WVAppParams();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        return params.appVersion;
    }

    public String getAppKey() {
        return params.appKey;
    }

    public String getTtid() {
        return params.ttid;
    }
}
