/*
 * Base for turning an error code plus an independent element, a combined element or a node into
 * monitor info. It also offers two overridable hooks for post-processing that info.
 */
package probe.dispatch;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

/**
 * 探针监控执行器
 * 
 *
 */
public abstract class ProbeMonitorHandler {
    
    /**
     * 监控独立元素
     */
    abstract public StableProbeElementMonitorInfo monitorIndependent(int errorCode, IndependentElement element);
    
    /**
     * 监控组合元素
     */
    abstract public StableProbeElementMonitorInfo monitorCombined(int errorCode, CombinedElement element);
    
    /**
     * 监控节点数据
     */
    abstract public StableProbeNodeMonitorInfo monitorNode(int errorCode, NodeElement rootElement, RootNode rootNode);
    
    /**
     * 处理元素监控数据
     */
    public StableProbeElementMonitorInfo processElementInfo(StableProbeElementMonitorInfo info) {
        // The default hook passes element info through unchanged, and subclasses override it to
        // adjust the info.
        return info;
    }
    
    /**
     * 处理节点监控数据
     */
    public StableProbeNodeMonitorInfo processNodeInfo(StableProbeNodeMonitorInfo info) {
        // Node info has the same pass-through default.
        return info;
    }

}
