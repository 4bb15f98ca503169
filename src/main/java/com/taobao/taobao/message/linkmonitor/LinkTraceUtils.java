/*
 * Builds trace ids as linkName + "#" + a random UUID string, so ids for one link share a prefix.
 */
package com.taobao.taobao.message.linkmonitor;

import java.util.UUID;

public class LinkTraceUtils {

    public static String getTraceId(String linkName) {
        String traceId = linkName + "#" + getUUid();
        return traceId;
    }

    public static String getUUid() {
        return UUID.randomUUID().toString();
    }


}
