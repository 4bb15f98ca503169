/*
 * Wraps a geolocation-permission callback from either the UC or the Android WebView and re-exposes
 * it through either engine's interface, so a permission decision for an origin reaches the
 * callback that came from the other engine. Each constructor fills one field and nulls the other,
 * and invoke3 forwards origin, allow and retain to whichever is set.
 */
package com.alibaba.wireless.lst.wc.core;

public class LstGeolocationPermissionsCallback {
    public final com.uc.webview.export.GeolocationPermissions.Callback ucCallback;
    public final android.webkit.GeolocationPermissions.Callback systemCallback;

    public LstGeolocationPermissionsCallback(
            com.uc.webview.export.GeolocationPermissions.Callback ucCallback) {
        this.ucCallback = ucCallback;
        this.systemCallback = null;
    }

    public LstGeolocationPermissionsCallback(
            android.webkit.GeolocationPermissions.Callback systemCallback) {
        this.systemCallback = systemCallback;
        this.ucCallback = null;
    }

    /**
     * This adapter lets a system callback be handed to UC code; its invoke goes through invoke3.
     */
    public com.uc.webview.export.GeolocationPermissions.Callback asUcCallback() {
        return new com.uc.webview.export.GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                invoke3(origin, allow, retain);
            }
        };
    }

    public android.webkit.GeolocationPermissions.Callback asSystemCallback() {
        return new android.webkit.GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                invoke3(origin, allow, retain);
            }
        };
    }

    /**
     * When the UC callback is set it wins; otherwise the system callback gets the same three
     * arguments unchanged.
     */
    public void invoke3(String origin, boolean allow, boolean retain) {
        if (ucCallback != null) {
            ucCallback.invoke(origin, allow, retain);
        } else {
            systemCallback.invoke(origin, allow, retain);
        }
    }
}
