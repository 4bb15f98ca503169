// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcConfig): how the engine
// connects (app key, ACCS environment, signal protocol, whether to wait for the ACCS connection,
// the tag of an own ACCS client).
package com.taobao.artc.api;

public class ArtcConfig {
    private final String appkey;
    private final int environment;
    private final String protocal;
    private final boolean checkAccsConnection;
    private final String accsCfgTag;

    public ArtcConfig(String appkey, int environment, String protocal, boolean checkAccsConnection, String accsCfgTag) {
        this.appkey = appkey;
        this.environment = environment;
        this.protocal = protocal;
        this.checkAccsConnection = checkAccsConnection;
        this.accsCfgTag = accsCfgTag;
    }

    public String appkey() {
        return appkey;
    }

    public int environment() {
        return environment;
    }

    public String protocal() {
        return protocal;
    }

    public boolean isCheckAccsConnection() {
        return checkAccsConnection;
    }

    public String getAccsCfgTag() {
        return accsCfgTag;
    }
}
