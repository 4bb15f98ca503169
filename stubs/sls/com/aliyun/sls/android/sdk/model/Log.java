// Stand-in for the Aliyun Log Service (SLS) Android SDK's log entry (com.aliyun.sls.android.sdk.model.Log):
// its key/value contents, with the time it was made.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public Log() {
        contents.put("__time__", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public void PutContent(String key, String value) {
        contents.put(key, value == null ? "" : value);
    }

    public Map<String, String> GetContent() {
        return contents;
    }
}
