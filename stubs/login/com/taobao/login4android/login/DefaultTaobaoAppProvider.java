// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.login): what the app tells the sign-in SDK about itself.
package com.taobao.login4android.login;

import android.content.Context;

public class DefaultTaobaoAppProvider {
    protected Context context;
    protected String ttid;
    protected int envType;
    protected int site;
    protected String deviceId;
    /** Which sign-in guides the SDK offers, and whether enterprise sign-up is shown. */
    protected boolean needAlipaySsoGuide;
    protected boolean needTaobaoSsoGuide;
    protected boolean needPwdGuide;
    protected boolean needEnterPriseRegister = true;
    protected String alipaySsoDesKey;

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

    public String getAppName() {
        return null;
    }

    public boolean isSmsLoginPriority() {
        return false;
    }

    public boolean isNeedAlipaySsoGuide() {
        return needAlipaySsoGuide;
    }

    public boolean isNeedTaobaoSsoGuide() {
        return needTaobaoSsoGuide;
    }

    public boolean isNeedPwdGuide() {
        return needPwdGuide;
    }

    public boolean isNeedEnterPriseRegister() {
        return needEnterPriseRegister;
    }

    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }
}
