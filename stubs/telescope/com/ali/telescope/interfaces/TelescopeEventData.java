package com.ali.telescope.interfaces;

import java.util.Map;

/**
 * Stand-in for the Telescope performance SDK's TelescopeEventData: told each event Telescope
 * records (time, page, event id and its data).
 */
public interface TelescopeEventData {
    void onListener(long timestamp, String page, int id, Object data, Object value, Object param, Map<String, String> paramMap);
}
