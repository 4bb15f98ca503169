// Stand-in for the WindVane web container SDK (android.taobao.windvane.config): the app's settings given to WindVaneSDK.init.
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
    public boolean zcacheType3 = true;
}
