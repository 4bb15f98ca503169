// Stand-in for the WindVane web container SDK (android.taobao.windvane.util): device ids; none are readable here (no telephony ids), so they are empty.
package android.taobao.windvane.util;

import android.content.Context;

public class PhoneInfo {
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }
}
