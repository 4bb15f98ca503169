// Stand-in for the TLog logging SDK (com.taobao.android.tlog.uploader): the log file uploader. No upload
// service here: requests are kept in memory.
package com.taobao.android.tlog.uploader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TLogUploader {
    public final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();

    public void upload(Map<String, Object> request) {
        requests.add(request);
    }
}
