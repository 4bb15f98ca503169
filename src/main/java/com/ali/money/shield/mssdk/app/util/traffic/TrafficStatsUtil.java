/*
 * Builds a JSON snapshot of a uid's traffic, stamped with both boot-relative and wall-clock times.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

public class TrafficStatsUtil {
    public static final String TAG = "MSTrafficStats";

    public static JSONObject getAppTrafficStats(Context context, int uid) {
        JSONObject jsonObject = new JSONObject();

        long recv = 0, send = 0;
        // Tries sources 0, 1 and 2 in order and stops at the first one that reports any positive
        // count. If none does, the type 2 values are kept.
        for (int type = 0; type < 3; type++) {
            recv = TrafficStatsFactory.create(type).getUidRxBytes(uid);
            send = TrafficStatsFactory.create(type).getUidTxBytes(uid);
            if (recv > 0 || send > 0) {
                break;
            }
        }
        jsonObject.put("tfcReceive", recv);
        jsonObject.put("tfcSend", send);

        // elapsedRealtime counts milliseconds since boot, so it keeps increasing even when the
        // wall clock is changed.
        jsonObject.put("tfcElapsed", SystemClock.elapsedRealtime());
        jsonObject.put("tfcCurrentTime", System.currentTimeMillis());

        return jsonObject;
    }
}
