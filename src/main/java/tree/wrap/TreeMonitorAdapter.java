/*
 * Adapts the ElementMonitor element callbacks so that subclasses receive each element inside a
 * wrapper and return a TBMsgMonitorInfo. Each overridden base method wraps its element and calls
 * the matching abstract overload. That overload's result is returned as the base
 * StableProbeElementMonitorInfo type.
 */
package tree.wrap;

import com.taobao.stable.probe.proxy.monitor.TBMsgMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

import probe.element.monitor.ElementMonitor;

public abstract class TreeMonitorAdapter extends ElementMonitor {

    @Override
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement element) {
        // A new wrapper is created on every call, so two calls with the same element pass two
        // distinct wrapper objects.
        return monitorCombined(new CombinedWrapper(element));
    }

    /**
     * 监控信息
     */
    public abstract TBMsgMonitorInfo monitorCombined(CombinedWrapper wrapper);

    @Override
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement element) {
        return monitorIndependent(new IndependentWrapper(element));
    }

    /**
     * 监控信息
     */
    public abstract TBMsgMonitorInfo monitorIndependent(IndependentWrapper wrapper);

}
