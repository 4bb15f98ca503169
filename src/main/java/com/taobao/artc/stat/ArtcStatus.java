/*
 * Shared names for the monitor module, points and stat keys, plus helpers that add a user id or a
 * retry count to an extra-info map.
 */
package com.taobao.artc.stat;

import android.text.TextUtils;

import java.util.Map;

public class ArtcStatus {
    public static final String ARTC_MODULE = "TBVideoCore_VCSimpleSession";
    public static final String ARTC_POINT_EVENT = "ArtcEvent";
    public static final String ARTC_POINT_INFO = "ArtcInfo";

    public static final String STAT_RETRYCOUNT = "retryCount";
    public static final String STAT_USER_ID = "user_id";

    /**
     * A null map is ignored; a null or empty userId is stored as an empty string so the key is
     * always present.
     */
    public static void formatExtInfoMap(Map<String, String> extInfoMap, String userId, String userNick) {
        if (null != extInfoMap) {
            extInfoMap.put(STAT_USER_ID, TextUtils.isEmpty(userId) ? "" : userId);
        }
    }

    /**
     * Stores the count as decimal text, so a retry count of 3 becomes "3".
     */
    public static void addRetryCountExtInfoMap(Map<String, String> extInfoMap, int retryCount) {
        if (null != extInfoMap) {
            extInfoMap.put(STAT_RETRYCOUNT, String.valueOf(retryCount));
        }
    }
}
