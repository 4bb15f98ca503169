// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: geolocation permission answers.
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
