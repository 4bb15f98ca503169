/*
 * Receives a monitor info once its view element has been attached.
 */
package stable.probe.support;

import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;

public interface MonitorCallback2 {
    void onComplete(TBMsgViewMonitorInfo info);
}
