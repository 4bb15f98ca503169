/*
 * Bridges the data collector into the stream engine: each collected record whose method type is
 * "commit" (in any case) becomes a flat string map of UT-style fields, with its data dictionary
 * flattened by mapTokvString. The map goes to StreamEngine unless DAITrackerInterceptor intercepts
 * the record.
 */
package com.tmall.android.dai.stream;

import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;
import com.tmall.android.dai.internal.usertrack.DAITrackerInterceptor;

import java.util.HashMap;
import java.util.Map;

public class DatacollectorStream implements WADataCollectorListener {
    public DatacollectorStream() {
    }

    /**
     * Joins entries as key=value pairs separated by commas, in the map's iteration order; null
     * values become empty text, so {a=1, b=null} gives "a=1,b=". A null map gives an empty string.
     */
    public String mapTokvString(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : map.keySet()) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(key);
            sb.append("=");
            sb.append(map.get(key) == null ? "" : map.get(key).toString());
            i++;
        }
        return sb.toString();
    }

    @Override
    public void onReceiveData(WADataCollectorData wADataCollectorData) {
        if (wADataCollectorData != null && "commit".equalsIgnoreCase(wADataCollectorData.methodType)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "ut");
            map.put("page", wADataCollectorData.type);
            map.put("eventId", "19999");
            map.put("arg1", wADataCollectorData.subType);
            map.put("arg2", "utext");
            map.put("createTime", wADataCollectorData.datetime);
            map.put("methodType", wADataCollectorData.methodType);
            map.put("args", mapTokvString(wADataCollectorData.dataDict));
            if (!DAITrackerInterceptor.get().interceptUTExtStream(wADataCollectorData)) {
                StreamEngine.getInstance().stream(map);
            }
        }
    }
}
