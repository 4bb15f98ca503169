// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor.AppMonitorUtil): JS bridge statistics, committed to AppMonitor.
package android.taobao.windvane.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class AppMonitorUtil {
    public static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void commitJsBridgeReturn(String url, String method, String callback, String returnValue) {
        AppMonitor.Alarm.commitFail("WindVane", "JsBridgeReturn", url, method + "/" + callback, returnValue);
    }

    public static void commitParamParseError(String url, String object, String method, String param) {
        AppMonitor.Alarm.commitFail("WindVane", "ParamParseError", url, object + "." + method, param);
    }
}
