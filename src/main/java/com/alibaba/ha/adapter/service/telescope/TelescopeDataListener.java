/*
 * Forwards telescope event values as error-level entries to the adapter's TLog service under a
 * fixed module and tag.
 */
package com.alibaba.ha.adapter.service.telescope;

import com.ali.telescope.interfaces.TelescopeEventData;
import com.alibaba.ha.adapter.AliHaAdapter;

import java.util.Map;

public class TelescopeDataListener implements TelescopeEventData {
    /**
     * Module and tag are public and read on each event, so changing them affects later entries.
     */
    public String module = "EVENT_TRACE";
    public String tag = "TELESCOPE";

    @Override
    public void onListener(long timestamp, String page, int id, Object data,
                           Object value, Object param, Map<String, String> paramMap) {
        // Only String values are logged; other arguments never reach the log.
        if (value != null && value instanceof String) {
            String msg = (String) value;
            AliHaAdapter.getInstance().tLogService.loge(module, tag, msg);
        }

    }
}
