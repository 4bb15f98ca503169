/*
 * A serializable UI service message made of identifiers, an interaction payload, data and
 * scheduling fields; instances order by type, then date, with nulls placed last.
 */
package com.alibaba.wireless.yoyo;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class UISrvProtocolEvent implements Comparable<UISrvProtocolEvent>, Serializable {
    public String messageId;

    public String srvInstanceId;

    public String interactionId;

    public JSONObject interaction;

    public JSONObject data;

    public Boolean needCache = false;

    public UISrvProtocolEvent() {
    }

    /**
     * isProcessing is not a parameter, so it keeps its default of false.
     */
    public UISrvProtocolEvent(String messageId, String srvInstanceId, String interactionId, JSONObject interaction, Integer type, Boolean needCache, Long date, Long effectiveTime, JSONObject scene, String tracks, JSONObject data) {
        this.messageId = messageId;
        this.srvInstanceId = srvInstanceId;
        this.interactionId = interactionId;
        this.interaction = interaction;
        this.type = type;
        this.date = date;
        this.needCache = needCache;
        this.effectiveTime = effectiveTime;
        this.scene = scene;
        this.tracks = tracks;
        this.data  = data;
    }

    // a smaller type sorts first
    public Integer type = 1;

    public Long date = 0L;

    public Long effectiveTime = 0L;

    public JSONObject scene;

    public String tracks;

    /**
     * Not set by the constructor and not used in ordering.
     */
    public boolean isProcessing = false;

    @Override
    public int compareTo(@NonNull UISrvProtocolEvent o) {
        int c = compareNullable(type, o.type);
        if (c != 0) {
            return c;
        }
        return compareNullable(date, o.date);
    }

    /**
     * A null sorts after any non-null value, and two nulls compare equal.
     */
    private static <T extends Comparable<T>> int compareNullable(T a, T b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareTo(b);
    }

}
