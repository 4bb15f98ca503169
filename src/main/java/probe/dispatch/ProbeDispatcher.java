package probe.dispatch;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import probe.element.monitor.CompleteListener;

import java.util.Map;

/**
 * 元素分发
 * 
 *
 */
public abstract class ProbeDispatcher {
    
    /**
     * 分发根节点
     */
    abstract public void dispatchRoot(RootNode rootNode, CompleteListener listener);

    /**
     * 分发元素
     */
    abstract public void dispatchElement(BaseElement element);

    /**
     * 分发节点
     */
    abstract public void dispatchNode(NodeType type, Map<String, Object> nodeMap);

    /**
     * 分发独立元素
     */
    abstract public StableProbeElementMonitorInfo dispatchIndependent(IndependentElement independent) throws Exception;

    /**
     * 分发组合元素
     */
    abstract public StableProbeElementMonitorInfo dispatchCombined(CombinedElement combined) throws Exception;
    
    /**
     * 监控信息分发
     */
    abstract public void dispatchInfo(StableProbeMonitorInfo info);
}
