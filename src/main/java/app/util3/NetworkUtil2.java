/*
 * Reports the current connection as "wifi", "2g", "3g", "4g" or "none". getNetworkType reads the
 * active network from the application's ConnectivityManager. Wi-Fi is returned directly, while a
 * mobile connection has its subtype name lowercased and passed to classifySubtype. Every other
 * case, including no active network, gives "none". classifySubtype tests the 2G, 3G and 4G name
 * sets, in that order, against the private Constants strings.
 */
package app.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络信息获取工具类
 */
public class NetworkUtil2 {

    /**
     * 获取联网方式,如wifi,4g等
     *
     * @return 联网方式
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            String typeName = ni.getTypeName();
            // An empty type name is reported as "none" before any comparison.
            if (TextUtils.isEmpty(typeName)) {
                return Constants.NETWORKTYPE_NONE;
            }
            typeName = typeName.toLowerCase();
            if (typeName.equalsIgnoreCase(Constants.NETWORKTYPE_WIFI)) {
                return Constants.NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("mobile")) {
                String subType = ni.getSubtypeName();
                // getSubtypeName can return null on some devices, which counts as "none".
                if (subType == null) {
                    return Constants.NETWORKTYPE_NONE;
                }
                // The constants are all lowercase and compared with equals, so the subtype is
                // lowercased first; for example "LTE" becomes "lte" and classifies as "4g".
                subType = subType.toLowerCase();
                return classifySubtype(subType);
            } else {
                // Any type name other than wifi or mobile is reported as "none".
                return Constants.NETWORKTYPE_NONE;
            }
        } else {
            return Constants.NETWORKTYPE_NONE;
        }
    }

    /**
     * 根据subType判断networktype 2G：GSM，GPRS，EDGE 3G：CDMA，1xRTT，UMTS，EVDO_0，EVDO_A，HSDPA，
     * HSUPA，HSPA，EVDO_B，EHRPD 4G：LTE，UMB，HSPA+.
     *
     * @param subtype 网络子类型名
     * @return 联网方式
     */
    public static String classifySubtype(String subtype) {
        // The three sets do not overlap. "hspa" is matched with equals, so "hspa+" is not caught
        // by the 3G test and reaches isType4G. A name in none of the sets gives "none".
        if (isType2G(subtype)) {
            return "2g";
        } else if (isType3G(subtype)) {
            return "3g";
        } else if (isType4G(subtype)) {
            return "4g";
        } else {
            return Constants.NETWORKTYPE_NONE;
        }
    }

    public static boolean isType2G(String subtype){
        return subtype.equals(Constants.NETWORKTYPE_GSM) || subtype.equals(Constants.NETWORKTYPE_GPRS)
                || subtype.equals(Constants.NETWORKTYPE_EDGE);
    }

    public static boolean isType3G(String subtype){
        // Only CDMA uses startsWith, so any subtype name beginning with "cdma" counts as 3G,
        // whatever follows.
        return subtype.startsWith(Constants.NETWORKTYPE_CDMA)
                || subtype.equals(Constants.NETWORKTYPE_UMTS)
                || subtype.equals(Constants.NETWORKTYPE_1Xrtt)
                || subtype.equals(Constants.NETWORKTYPE_EHRPD)
                || subtype.equals(Constants.NETWORKTYPE_EVDO_0)
                || subtype.equals(Constants.NETWORKTYPE_EVDO_A)
                || subtype.equals(Constants.NETWORKTYPE_EVDO_B)
                || subtype.equals(Constants.NETWORKTYPE_HSUPA)
                || subtype.equals(Constants.NETWORKTYPE_HSDPA)
                || subtype.equals(Constants.NETWORKTYPE_HSPA);
    }

    public static boolean isType4G(String subtype){
        return subtype.equals(Constants.NETWORKTYPE_LTE) ||
                subtype.equals(Constants.NETWORKTYPE_UMB)
                || subtype.equals(Constants.NETWORKTYPE_HSPA_PLUS);
    }

    /**
     * Private holder of the lowercase names compared above; the private constructor prevents
     * instantiation.
     */
    private static class Constants {
        // 2G 网络
        private static final String NETWORKTYPE_GSM = "gsm";
        private static final String NETWORKTYPE_GPRS = "gprs";
        private static final String NETWORKTYPE_EDGE = "edge";

        // 3G 网络
        private static final String NETWORKTYPE_CDMA = "cdma";
        private static final String NETWORKTYPE_UMTS = "umts";
        private static final String NETWORKTYPE_1Xrtt = "1xrtt";
        private static final String NETWORKTYPE_EHRPD = "ehrpd";
        private static final String NETWORKTYPE_EVDO_0 = "evdo0";
        private static final String NETWORKTYPE_EVDO_A = "evdoa";
        private static final String NETWORKTYPE_EVDO_B = "evdob";

        private static final String NETWORKTYPE_HSUPA = "hsupa";
        private static final String NETWORKTYPE_HSDPA = "hsdpa";
        private static final String NETWORKTYPE_HSPA = "hspa";

        // 4G 网络
        private static final String NETWORKTYPE_LTE = "lte";
        private static final String NETWORKTYPE_UMB = "umb";
        /**
         * The plus sign is part of the compared text, so only the exact name "hspa+" matches.
         */
        private static final String NETWORKTYPE_HSPA_PLUS = "hspa+";

        // WIFI 网络
        private static final String NETWORKTYPE_WIFI = "wifi";

        // 无网络
        private static final String NETWORKTYPE_NONE = "none";

        /**
         * 构造方法
         */
        private Constants() {
        }
    }
}
