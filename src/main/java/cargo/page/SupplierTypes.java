/*
 * Maps a bizType string to a supplier type key. One specific id gives "lstwarehouse", "1" gives
 * the remote key, and anything else gives the local key, null included, because TextUtils.equals
 * accepts nulls.
 */
package cargo.page;

import android.text.TextUtils;

public class SupplierTypes {
    public static String resolveSupplierType(final String bizType) {
        if (TextUtils.equals("2274485302", bizType)) {
            return "lstwarehouse";
        } else if (TextUtils.equals("1", bizType)) {
            return "remotecloudsuppler";
        } else {
            return "localcloudsuppler";
        }
    }
}
