/*
 * Static entry point that hands node maps and element records to the ProbeDispatcher held by the
 * service registry.
 */
package probe.facade;

import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import probe.dispatch.ProbeDispatcher;
import service.registry.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报入口
 * 
 *
 */
public class ProbeReporter {
    
    /**
     * Cached on first use. While the registry has no dispatcher, this stays null and the lookup is
     * retried on each report.
     */
    public static ProbeDispatcher dispatcher;
    
    /**
     * 上报根节点，外部输入
     */
    public static void reportRootMap(HashMap<String, Object> map) {
        // A null map is dropped here, and a non-null map is reported as a Root node.
        if (map != null) {
            report(NodeType.Root, map);
        }
    }
    
    public static void report(NodeType type, Map<String, Object> map) {
        if (dispatcher == null) {
            dispatcher = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
        }
        
        if (dispatcher != null && map != null) {
            dispatcher.dispatchNode(type, map);
        }
    }
    
    /**
     * 上报结构化元素模型
     */
    public static void reportElement(BaseElement element) {
        if (dispatcher == null) {
            dispatcher = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
        }
        
        if (dispatcher != null && element != null) {
            dispatcher.dispatchElement(element);
        }
    }
}
