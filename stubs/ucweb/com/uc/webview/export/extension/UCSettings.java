// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: UC-only settings (cookie type, proxy), kept.
package com.uc.webview.export.extension;

public class UCSettings {
    public int ucCookieType;
    public boolean enableUCProxy;
    public boolean forceUCProxy;

    public void setUCCookieType(int type) {
        ucCookieType = type;
    }

    public void setEnableUCProxy(boolean enable) {
        enableUCProxy = enable;
    }

    public void setForceUCProxy(boolean force) {
        forceUCProxy = force;
    }
}
