/*
 * Forwards tracking events to the Walle data collector. The optional arguments and key-value map
 * are packed into one map, and the current time in milliseconds is passed as a string along with
 * the namespace and event id.
 */
package com.tmall.android.dai.internal.usertrack;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.DAICallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 针对原先的UT的统一接入一下
 *
 */
public class UTExt {


    public static Map<String, String> commit(String namespace, String eventId, String arg1, String arg2, String arg3,
                                             java.util.Map<String, String> kvs, DAICallback callback) {
        // Null arguments are left out rather than stored as null, and the key-value map goes under
        // "args".
        Map<String, Object> datas = new HashMap<String, Object>();
        if (arg1 != null) {
            datas.put("arg1", arg1);
        }
        if (arg2 != null) {
            datas.put("arg2", arg2);
        }
        if (arg3 != null) {
            datas.put("arg3", arg3);
        }
        if (kvs != null) {
            datas.put("args", kvs);
        }
        WADataCollector.getInstance().commit(namespace, eventId, Long.toString(System.currentTimeMillis()), datas);
        // Always returns null, and the callback is not used.
        return null;
    }


    public static Map<String, String> commit(String namespace, String eventId, String arg1, String arg2, String arg3,
                                             java.util.Map<String, String> kvs) {
        return commit(namespace, eventId, arg1, arg2, arg3, kvs, null);
    }

    /**
     * Kept from code shrinking. This overload takes the key-value map as JSON text and turns an
     * empty string into null before parsing, so it is treated like a missing map.
     */
    @Keep
    public static Map<String, String> commit(String namespace, String eventId, String arg1, String arg2, String arg3, String kvs) {
        if ("".equals(kvs)) {
            kvs = null;
        }
        return commit(namespace, eventId, arg1, arg2, arg3, JSON.parseObject(kvs, java.util.Map.class), null);
    }
}
