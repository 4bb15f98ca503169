/*
 * Builds monitoring records for error codes raised on combined elements, independent elements and
 * tree nodes. Each builder handles one link error code itself and hands every other code to a
 * ProbeMonitorHandler taken from ServiceRegistry. Whatever record results is then passed through
 * the handler's post-processing step. With no handler, the element builders return null for
 * delegated codes, while the node builder falls back to a record it builds itself.
 */
package error.codes;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import probe.dispatch.ProbeMonitorHandler;
import service.registry.ServiceRegistry;

public class MonitorInfoFactory {

    /**
     * Looked up once, when the class is initialized. Unless this field is reassigned, a handler
     * registered in ServiceRegistry after that point is never seen, and a null here skips every
     * delegation and post-processing step below.
     */
    public static ProbeMonitorHandler monitorSink = ServiceRegistry.getInstance().getService(ProbeMonitorHandler.class);

    /**
     * 用于创建组合元素的相关监控信息
     */
    public static StableProbeElementMonitorInfo createCombinedInfo(int errorCode, CombinedElement element) {

        StableProbeElementMonitorInfo args = null;

        // Only 2001 is built here, holding just the element and the code. Every other code goes to
        // the handler, so with no handler those codes end as null.
        switch (errorCode) {

            case 2001:
                // 节点挂载逻辑错误
                args = new StableProbeElementMonitorInfo(element);
                args.errorCode(errorCode);
                break;

            default:
                if (monitorSink != null) {
                    args = monitorSink.monitorCombined(errorCode, element);
                }
                break;
        }

        /**
         * 这里来处理监控信息
         */
        if (monitorSink != null) {
            // Post-processing runs on the result of either branch, and it receives null if the
            // delegated call returned null.
            args = monitorSink.processElementInfo(args);
        }

        return args;
    }


    /**
     * 用于创建独立元素的相关监控信息
     */
    public static StableProbeElementMonitorInfo createIndependentInfo(int errorCode, IndependentElement element) {

        StableProbeElementMonitorInfo args = null;

        // Follows the same flow as createCombinedInfo, with 3001 as the code built locally.
        switch (errorCode) {

            case 3001:
                // 节点挂载逻辑错误
                args = new StableProbeElementMonitorInfo(element);
                args.errorCode(errorCode);
                break;

            default:
                if (monitorSink != null) {
                    args = monitorSink.monitorIndependent(errorCode, element);
                }
                break;
        }

        if (monitorSink != null) {
            args = monitorSink.processElementInfo(args);
        }

        return args;
    }

    public static StableProbeNodeMonitorInfo createDefaultNodeInfo(int errorCode) {
        // Passes no node and no root, so a record built locally here holds only the error code,
        // with a null node and a null root.
        return createNodeInfo(errorCode, null, null);
    }

    /**
     * 用于创建节点相关的监控信息，始终返回非空结果
     */
    public static StableProbeNodeMonitorInfo createNodeInfo(int errorCode, NodeElement errorNode, RootNode rootNode) {

        StableProbeNodeMonitorInfo args = null;

        // 3001 is built here with its node, root and code; other codes go to the handler when one
        // is present.
        switch (errorCode) {

            case 3001:
                args = new StableProbeNodeMonitorInfo(errorNode);
                args.rootNode(rootNode).errorCode(errorCode);
                break;

            default:
                if (monitorSink != null) {
                    args = monitorSink.monitorNode(errorCode, errorNode, rootNode);
                }
                break;

        }

        /**
         * 这里来处理监控信息
         */
        if (monitorSink != null) {
            args = monitorSink.processNodeInfo(args);
        }

        /**
         * 没有得到监控信息时兜底创建
         */
        if (args == null) {
            args = new StableProbeNodeMonitorInfo(errorNode);
            args.rootNode(rootNode).errorCode(errorCode);
        }

        return args;
    }
}
