// Stand-in for the Taobao audio/video SDK's monitor hook (com.taobao.adapter.MonitorAdapter): the
// player's playback measures go to the app's monitor.
package com.taobao.adapter;

import java.util.Map;

public interface MonitorAdapter {
    void commit(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures);
}
