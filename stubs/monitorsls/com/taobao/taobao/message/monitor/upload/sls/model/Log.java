// Stand-in for the SLS SDK's log entry (monitor's copy of the SDK): its key/value contents, with the
// time it was made.
package com.taobao.taobao.message.monitor.upload.sls.model;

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

    /** Each entry of the map becomes one content field, its value as text. */
    public void putContent(Map<String, ?> content) {
        for (Map.Entry<String, ?> entry : content.entrySet()) {
            PutContent(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    public Map<String, String> GetContent() {
        return contents;
    }
}
