/*
 * Holds per-business-ID sampling rates in one shared instance, which the holder class creates on
 * first access. The concurrent map allows reads and writes from different threads. Unknown IDs
 * read as 1.0.
 */
package com.alibaba.motu.tbrest.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RestBizOrangeConfigure {

    public final Map<String, Float> floatHashMap = new ConcurrentHashMap<String, Float>();

    public static RestBizOrangeConfigure instance() {

        return Holder.INSTANCE;
    }

    private RestBizOrangeConfigure() {
    }

    public static class Holder {
        public static final RestBizOrangeConfigure INSTANCE = new RestBizOrangeConfigure();
    }

    public static final float DEFAULT_SAMPLE = 1.0f;

    public float getSampleByBizID(String bizID) {
        Float value = floatHashMap.get(bizID);
        if (null != value) {
            return Math.min(value, 1f);
        }
        return DEFAULT_SAMPLE;
    }

    public void setBizIDSample(String bizID, float sample) {
        // Out-of-range input is replaced by 1.0, not ignored: -0.2, 1.5 and NaN all fail this test
        // and store 1.0.
        if (sample >= 0 && sample <= 1) {
            floatHashMap.put(bizID, sample);
        }else{
            floatHashMap.put(bizID, DEFAULT_SAMPLE);
        }
    }

}
