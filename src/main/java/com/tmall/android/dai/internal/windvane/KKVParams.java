package com.tmall.android.dai.internal.windvane;

import com.tmall.android.dai.DAIKVStoreage;

import java.util.Map;

/**
 * A key-value write asked for by a page or a stream action: business, key and value.
 */
public class KKVParams {
    public String biz;
    public String key;
    public String value;

    public static KKVParams parseMapToKVParams(Map map) {
        KKVParams params = new KKVParams();
        params.biz = map.get("biz") == null ? null : String.valueOf(map.get("biz"));
        params.key = map.get("key") == null ? null : String.valueOf(map.get("key"));
        params.value = map.get("value") == null ? null : String.valueOf(map.get("value"));
        return params;
    }

    public boolean save() {
        if (biz == null || key == null) {
            return false;
        }
        return DAIKVStoreage.put(biz, key, value);
    }
}
