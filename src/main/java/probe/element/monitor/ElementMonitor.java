/*
 * Base for monitors identified by getID that turn an independent or combined element into monitor
 * info.
 */
package probe.element.monitor;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

/**
 * 元素监控处理基类<br/>
 * 元素监控可以处理某一类(或单个)元素或元素组合数据，最终返回监控信息
 * 
 *
 */
public abstract class ElementMonitor {
    
    abstract public String getID();
    
    /**
     * Both defaults return null, and subclasses override the variants they handle.
     */
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement element) {
        return null;
    }
    
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement element) {
        return null;
    }
    
}
