// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor): the page-performance/config/error monitor; records go to AppMonitor.
package android.taobao.windvane.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class WVMonitorImpl {
    public void didPageFinishLoadAtTime(String url, long time) {
        AppMonitor.Counter.commit("WindVane", "PageLoad", url, time);
    }

    public void didOccurError(String url, int code, String message) {
        AppMonitor.Alarm.commitFail("WindVane", "PageError", url, String.valueOf(code), message);
    }
}
