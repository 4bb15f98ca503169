// Stand-in for anetwork.channel.cookie.CookieManager (Alibaba ANet network library): sets up the
// cookie store that HTTP requests share (java.net.CookieManager as the default handler).
package anetwork.channel.cookie;

import android.content.Context;

import java.net.CookieHandler;

public class CookieManager {
    private static volatile boolean setUp;

    public static synchronized void setup(Context context) {
        if (!setUp) {
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new java.net.CookieManager());
            }
            setUp = true;
        }
    }

    public static boolean isSetUp() {
        return setUp;
    }
}
