// Stand-in for the TLog adapter (com.taobao.tlog.adapter.TLogFileUploader): log file upload requests. No
// upload service here: each request is kept in memory with its properties and name.
package com.taobao.tlog.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TLogFileUploader {
    public static final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();

    public static void uploadLogFile(Context context, Map<String, Object> props, String name) {
        Map<String, Object> request = new HashMap<>();
        if (props != null) {
            request.putAll(props);
        }
        request.put("name", name);
        requests.add(request);
    }
}
