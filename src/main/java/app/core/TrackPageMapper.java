/*
 * Maps page names and the audit status codes S0 to S3 to tracking keys. getAlbeDorName rebuilds,
 * on every call, a table from six page names (one of them the home content URL) to six code
 * prefixes and appends the given suffix. getAlbeDorNameByStatus picks that suffix from the status.
 * An unknown status gives an empty string and an unknown page gives null.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class TrackPageMapper {

    /**
     * The resolved home content URL, read once at class load.
     */
    public static final String homeContentUrl = HomePageConfig.getHomeContentUrl();

    public static String getAuditStatusPage(String type) {
        String result = "";
        // A switch on a null String throws NullPointerException; an unmatched code returns an
        // empty string.
        switch (type) {
            case "S0":
                result = "WriteBasicData";
                break;
            case "S1":
                result = "WriteAuditData";
                break;
            case "S2":
                result = "NotPassAudit";
                break;
            case "S3":
                result = "WaitAudit";
                break;
        }
        return result;
    }

    /**
     * Argument names are swapped relative to getAlbeDorName: spm here is the page name.
     */
    public static String getNotLoginPage(String spm) {
        return getAlbeDorName(spm, "NotLogin.1");
    }

    public static String getBasicDataPage(String spm) {
        return getAlbeDorName(spm, "WriteBasicData.1");
    }

    public static String getAuditDataPage(String spm) {
        return getAlbeDorName(spm, "WriteAuditData.1");
    }

    public static String getNotPassAuditPage(String spm) {
        return getAlbeDorName(spm, "NotPassAudit.1");
    }

    public static String getWaitAuditPage(String spm) {
        return getAlbeDorName(spm, "WaitAudit.1");
    }

    /**
     * Pairs names and codes by index, so codes needs at least as many entries as names. For
     * example getAlbeDorName("Page_LST_ShoppingCart", "WaitAudit.1") takes index 4 and returns
     * "a26eq.8275594.WaitAudit.1".
     */
    public static String getAlbeDorName(String pageName, String spm) {

        Map<String, String> maps = new HashMap<String, String>();

        String[] names = new String[]{
                "Page_LST_offerdetail",
                homeContentUrl,
                "Page_LSTClassification",
                "Page_LST_tjqd",
                "Page_LST_ShoppingCart",
                "Page_LSTSearchList"
        };
        String[] codes = new String[]{
                "a26eq.8275576",
                "a26eq.8587088",
                "a26eq.8271219",
                "a26eq.8454442",
                "a26eq.8275594",
                "a26eq.8270703"
        };
        for (int i = 0, len = names.length; i < len; i++) {
            maps.put(names[i], joinPageKey(codes[i], spm));
        }

        // A page name missing from the table gives null, not an empty string.
        return maps.get(pageName);
    }

    /**
     * Returns an empty string for statuses other than S0 to S3, but null for a known status paired
     * with an unknown page.
     */
    public static String getAlbeDorNameByStatus(String pageName, String status) {
        String track = "";
        switch (status) {
            case "S0":
                track = getBasicDataPage(pageName);
                break;
            case "S1":
                track = getAuditDataPage(pageName);
                break;
            case "S2":
                track = getNotPassAuditPage(pageName);
                break;
            case "S3":
                track = getWaitAuditPage(pageName);
                break;
        }
        return track;
    }

    public static String joinPageKey(String page, String status) {
        return page + "." + status;
    }

    public static String getNotLoginStatus() {
        return "NotLogin";
    }
}
