/*
 * Sends short text diagnostics to the monitor as success alarms on the ArtcInfo point. Each one is
 * tagged with whatever user, device and channel ids have been set so far, plus a timestamp.
 */
package com.taobao.artc.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.stat.AdapterAppMonitor;
import com.taobao.artc.stat.ArtcStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArtcApiUT {
    /**
     * Static and unsynchronized, so each commit sees whatever values the setters last stored.
     */
    public static String mUserId = null;
    public static String mDeviceId = null;
    public static String mChannelId = null;

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * Ids that were never set are left out of the map, not sent as null. With only the user id set
     * to u1, the JSON holds uid u1, mtp api, prm as the content and time in epoch milliseconds.
     * Nothing is reported when AppMonitor is absent.
     */
    public static void commit(String content) {
        Map<String, String> map = new HashMap<String, String>();
        long currentTimestamp = new Date().getTime();
        if (null != mUserId) {
            map.put("uid", mUserId);
        }
        if (null != mDeviceId) {
            map.put("did", mDeviceId);
        }
        if (null != mChannelId) {
            map.put("cid", mChannelId);
        }
        map.put("mtp", "api");
        map.put("prm", content);
        map.put("time", String.valueOf(currentTimestamp));
        AdapterAppMonitor.commitSuccess(ArtcStatus.ARTC_POINT_INFO, JSON.toJSONString(map));
    }
}
