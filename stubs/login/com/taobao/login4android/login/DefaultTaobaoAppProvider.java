// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.login): what the app tells the sign-in SDK about itself.
package com.taobao.login4android.login;

import android.content.Context;

public class DefaultTaobaoAppProvider {
    protected Context context;
    protected String ttid;
    protected int envType;
    protected int site;
    protected String deviceId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
