/*
 * Records begin, end and lifecycle events of elements against the root, branch and leaf nodes that
 * TreeLogNodeService has already built, and reports finished elements through the registered
 * ProbeDispatcher. Each record finds its root by root point plus sub root point and lets the node
 * collect the event. When the node signals completion, the dispatcher is asked for monitor info,
 * and info with a nonzero error code is dispatched while the element stays in the node. A
 * completed root sequence is passed to dispatchRoot with a listener that sweeps core elements and
 * then clears the root, keeping it when repeate is set.
 */
package probe.treelog.service;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.node.BaseNode;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import probe.dispatch.ProbeDispatcher;
import link.log.LinkLog;
import probe.element.monitor.CompleteListener;
import error.codes.MonitorInfoFactory;
import service.registry.ServiceRegistry;

import java.util.Iterator;

/**
 * 记录根节点、分支节点、叶子节点相关的独立元素或组合元素的开始事件(begin)和结束事件(end)
 * 
 *
 */
public class TreeLogRecordService {
    
    /**
     * 全局静态实例
     */
    public static TreeLogRecordService instance;
    
    /**
     * Resolved lazily in recordElement. The monitor methods treat a null dispatcher as meaning
     * there is nothing to report.
     */
    public ProbeDispatcher dispatcher;
    
    public static TreeLogRecordService getInstance() {
        if (instance == null) {
            instance = new TreeLogRecordService();
        }
        return instance;
    }

    /**
     * 处理任意元素，根据其元素类型对应处理
     */
    public void recordElement(BaseElement element) {
        LinkLog.logLinkObject("TreeLogRecordService recordElement element : ", element);
        // Without a registered dispatcher the element is dropped before any node is touched, and
        // the lookup is retried on the next call.
        if (this.dispatcher == null) {
            this.dispatcher = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
        }
        if (dispatcher == null) {
            return;
        }
        // The cast follows nodeType, so an element whose class does not match its nodeType raises
        // ClassCastException. That exception, like every exception from the record methods, is
        // caught and logged below.
        try {
            switch (element.nodeType) {
                case Root:
                    recordRootElement((RootElement) element);
                    break;
                case Branch:
                    recordBranchElement((BranchElement) element);
                    break;
                case Leaf:
                    recordLeafElement((LeafElement) element);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LinkLog.logLink("TreeLogRecordService recordElement : "+e.getMessage());
        }
    }
    
    /**
     * 记录根节点元素事件<br/>
     * 当rootPoint和subRootPoint相同时，视为同一根节点
     * 
     * @throws Exception 
     */
    public void recordRootElement(final RootElement element) throws Exception {
        
        // getRootNode turns a missing root into null, so the check below throws an exception that
        // recordElement logs.
        final RootNode rootNode = this.getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw LinkLog.createException("Record Root Element The RootNode null!");
        }
        // Maps the root lifecycle onto combined phases: Enter starts, Foreground and Backstage are
        // procedure steps, and Exit ends. Any other lifecycle keeps the element's existing
        // combined type.
        switch (element.lifecycleType) {
            case Enter:
                element.eCombinedType = ElementCombinedType.Start;
                break;
            case Foreground:
            case Backstage:
                element.eCombinedType = ElementCombinedType.Procedure;
                break;
            case Exit:
                element.eCombinedType = ElementCombinedType.End;
            default:
                break;
        }
        // The combined sequence is checked only once the node reports it as ended. If
        // monitorCombined then returns false, the root is neither dispatched nor cleaned up.
        boolean isCombinedEnd = rootNode.recordCombinedElement(element);
        if (isCombinedEnd) {
            CombinedElement combinedElement = rootNode.getCombinedElement(element.getID());
            isCombinedEnd = monitorCombined(combinedElement);
            if (isCombinedEnd) {
                // Cleanup waits for the listener, so the root node stays registered until the
                // dispatcher calls onComplete.
                dispatcher.dispatchRoot(rootNode, new CompleteListener() {
                    
                    @Override
                    public void onComplete() {
                        try {
                            // An ignored root element skips the sweep of unfinished core elements
                            // but is still cleaned up.
                            if (!element.ignore) {
                                monitorRoot(rootNode);
                            }
                            rootNode.removeCombinedElement(element.getID());
                            
                            // When repeate is set, the root stays in TreeLogNodeService for
                            // further sequences. Otherwise it is removed by the same key used to
                            // look it up.
                            if (!element.repeate) {
                                TreeLogNodeService.getInstance().removeRootNode(element.rPoint + element.rSubPoint);
                            }
                            LinkLog.logLinkObject("TreeLogRecordService recordRootElement rootNode : ", rootNode);
                        } catch (Exception e) {
                            LinkLog.logLink("TreeLogRecordService recordRootElement remove error: "+e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 记录分支节点事件
     * 
     * @throws Exception 
     */
    public void recordBranchElement(BranchElement element) throws Exception {
        // Ignored branch events are discarded before any lookup, unlike in recordRootElement,
        // which records ignored events too.
        if (element.ignore) {
            return;
        }
        RootNode rootNode = getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw LinkLog.createException("Record Branch Element The RootNode null!");
        }
        // The branch is looked up by bPoint with no null check, so an unknown branch ends in an
        // exception that recordElement logs.
        BranchNode branchNode = rootNode.getBranchNode(element.bPoint);
        boolean isCombinedEnd = false;
        switch (element.eType) {
            case Independent: {
                // recordIndependent returning true means the element is ready to be checked. It is
                // removed only if monitorIndependent also returns true, so an element whose info
                // carried an error stays on the branch.
                isCombinedEnd = branchNode.recordIndependent(element);
                if (isCombinedEnd) {
                    IndependentElement independentElement = branchNode.getIndependentElement(element.getID());
                    isCombinedEnd = monitorIndependent(independentElement);
                    if (isCombinedEnd) {
                        branchNode.removeIndependentElement(element.getID());
                    }
                }
            } break;
            case Combined:
                isCombinedEnd = branchNode.recordCombinedElement(element);
                if (isCombinedEnd) {
                    CombinedElement combinedElement = branchNode.getCombinedElement(element.getID());
                    isCombinedEnd = monitorCombined(combinedElement);
                    if (isCombinedEnd) {
                        branchNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            default:
                break;
        }
        
        LinkLog.logLinkObject("TreeLogRecordService recordBranchElement rootNode : ", rootNode);
    }

    /**
     * 记录叶节点事件
     * 
     * @throws Exception 
     */
    public void recordLeafElement(LeafElement element) throws Exception {
        if (element.ignore) {
            return;
        }
        // Leaf events resolve the root, then the branch by bPoint, then the leaf by lPoint. A
        // missing level at any step ends in an exception that recordElement logs.
        RootNode rootNode = getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw LinkLog.createException("Record Leaf Element The RootNode null!");
        }
        BranchNode branchNode = rootNode.getBranchNode(element.bPoint);
        LeafNode leafNode = branchNode.getLeafNode(element.lPoint);
        boolean isCombinedEnd = false;
        switch (element.eType) {
            case Independent:
                isCombinedEnd = leafNode.recordIndependent(element);
                if (isCombinedEnd) {
                    IndependentElement independentElement = leafNode.getIndependentElement(element.getID());
                    isCombinedEnd = monitorIndependent(independentElement);
                    // As on branches, removal depends on the check passing, so elements that
                    // failed remain on the leaf.
                    if (isCombinedEnd) {
                        leafNode.removeIndependentElement(element.getID());
                    }
                }
                break;
            case Combined:
                isCombinedEnd = leafNode.recordCombinedElement(element);
                if (isCombinedEnd) {
                    CombinedElement combinedElement = leafNode.getCombinedElement(element.getID());
                    isCombinedEnd = monitorCombined(combinedElement);
                    if (isCombinedEnd) {
                        leafNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            default:
                break;
        }
        LinkLog.logLinkObject("TreeLogRecordService recordLeafElement rootNode : ", rootNode);
    }
    
    /**
     * Logs the node service's exception and returns null instead of throwing.
     */
    public final RootNode getRootNode(String key) {
        try {
            return TreeLogNodeService.getInstance().getRootNode(key);
        } catch (Exception e) {
            LinkLog.logLink("TreeLogRecordService getRootNode "+e.getMessage());
            return null;
        }
    }

    /**
     * 取出对应IndependentElement进行处理
     */
    public final boolean monitorIndependent(IndependentElement independentElement) {
        LinkLog.logLinkObject("TreeLogRecordService monitorIndependent IndependentElement : ", independentElement);
        // True means the element may be removed. That holds with no dispatcher, for ignored
        // elements, for a zero error code, and when dispatch throws.
        if (dispatcher == null || independentElement.ignore) {
            return true;
        }
        try {
            StableProbeMonitorInfo info = dispatcher.dispatchIndependent(independentElement);
            // A nonzero error code, for example 1, is forwarded through dispatchInfo and returns
            // false, so the caller keeps the element. A code of 0 is not reported.
            if (info.errorCode != 0) {
                dispatcher.dispatchInfo(info);
                return false;
            }    
        } catch (Exception e) {
            LinkLog.logLink("TreeLogRecordService monitorIndependent : "+e.getMessage());
        }
        return true;
    }
    
    /**
     * 取出对应CombinedElement进行处理
     */
    public final boolean monitorCombined(CombinedElement combinedElement) {
        LinkLog.logLinkObject("TreeLogRecordService monitorCombined CombinedElement : ", combinedElement);
        // Same contract as monitorIndependent, applied to combined elements.
        if (dispatcher == null || combinedElement.ignore) {
            return true;
        }
        
        try {
            StableProbeMonitorInfo info = dispatcher.dispatchCombined(combinedElement);
            if (info.errorCode != 0) {
                dispatcher.dispatchInfo(info);
                return false;
            }
        } catch (Exception e) {
            LinkLog.logLink("TreeLogRecordService monitorCombined : "+e.getMessage());
        }   
        
        return true;
    }
    
    /**
     * onComplete回调中调用监控
     */
    public final void monitorRoot(RootNode rootNode) {
        LinkLog.logLinkObject("TreeLogRecordService monitorEnd RootNode : ", rootNode);
        // Visits every branch of the root and every leaf of each branch, sweeping combined
        // elements before independent ones. Elements held directly on the root node are not swept.
        if (dispatcher == null) {
            return;
        }
        
        // Null or empty branch, leaf and element maps are skipped rather than iterated.
        if (rootNode.branchNodes != null && rootNode.branchNodes.size() > 0) {
            for (BranchNode root : rootNode.branchNodes.values()) {
                if (root.eCombined != null && root.eCombined.size() > 0) {
                    monitorCoreCombined(root.eCombined.values().iterator());
                }
                
                if (root.eIndependent != null && root.eIndependent.size() > 0) {
                    monitorCoreIndependent(root.eIndependent.values().iterator());
                }
                
                if (root.leafNodes != null && root.leafNodes.size() > 0) {
                    for (BaseNode leaf : root.leafNodes.values()) {
                        if (leaf.eCombined != null && leaf.eCombined.size() > 0) {
                            monitorCoreCombined(leaf.eCombined.values().iterator());
                        }
                        
                        if (leaf.eIndependent != null && leaf.eIndependent.size() > 0) {
                            monitorCoreIndependent(leaf.eIndependent.values().iterator());
                        }
                    }
                }
            }
        }

    }
    
    /**
     * 仅监控核心独立元素，并进行分发上报<br>
     */
    public final void monitorCoreIndependent(Iterator<IndependentElement> iterator) {
        while (iterator.hasNext()) {
            IndependentElement independentElement = iterator.next();
            // Only non-ignored elements at MONITOR_LEVEL_CORE are reported, and each one still
            // held in a node produces info with error code 3001.
            if (independentElement.ignore || independentElement.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }
            StableProbeElementMonitorInfo info = null;
            if (independentElement != null) {
                info = MonitorInfoFactory.createIndependentInfo(3001, independentElement);
            }
            if (info != null) {
                dispatcher.dispatchInfo(info);
                LinkLog.logLinkObject("TreeLogRecordService monitorCoreIndependent onTriggerReport : ", info);
            }
        }
    }
    
    /**
     * 仅监控核心组合元素，并进行分发上报<br>
     */
    public final void monitorCoreCombined(Iterator<CombinedElement> iterator) {
        while (iterator.hasNext()) {
            CombinedElement combinedElement = iterator.next();
            // Uses the same ignore and core-level filter as the independent sweep. Qualifying
            // elements are reported with error code 2001.
            if (combinedElement.ignore || combinedElement.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }
            StableProbeElementMonitorInfo info = null;
            // 仅对尚未结束的组合元素触发上报
            if (combinedElement.combinedType.code < ElementCombinedType.End.code) {
                info = MonitorInfoFactory.createCombinedInfo(2001, combinedElement);
            }
            if (info != null) {
                // Info is dispatched as each element is visited, so one sweep may dispatch several
                // reports.
                dispatcher.dispatchInfo(info);
                LinkLog.logLinkObject("TreeLogRecordService monitorCoreCombined onTriggerReport : ", info);
            }
        }
    }
}
