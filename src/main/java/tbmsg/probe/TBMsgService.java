/*
 * Takes node and element records from the probe, filters them by config switches and an optional
 * root-point filter, and queues them in two FIFO lists. Two RxJava interval streams on the
 * computation scheduler drain the lists one item per tick into TreeLogNodeService and
 * TreeLogRecordService. Element draining waits until a root node has been created, which is
 * tracked in compensationPoints. Independent and combined records go to the ElementMonitor
 * registered under their eID, and info goes to a MonitorInfoHandler. dispatchRoot turns a finished
 * root's core-level phase hashes, ordered by time, into a fixed-length int array for
 * StableProbeDAIComputer.
 */
package tbmsg.probe;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.dai.StableProbeDAIComputer;
import com.taobao.stable.probe.dai.StableProbeDAIInput;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.DefaultElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import tbmsg.stable.probe.link.core.api.AbstractProbeService;
import probe.dispatch.ElementRegistry;
import probe.dispatch.MonitorInfoHandler;
import link.log.LinkLog;
import probe.element.monitor.CompleteListener;
import probe.element.monitor.ElementMonitor;
import service.registry.ServiceRegistry;
import probe.treelog.service.TreeLogNodeService;
import probe.treelog.service.TreeLogRecordService;
import probe.element.factory.ElementFactory;
import tbmsg.stable.probe.link.device.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TBMsgService extends AbstractProbeService {

    // setting
    public boolean enabled;
    /**
     * Drain tick in milliseconds for pendingNodes; one node is taken per tick, so n queued nodes
     * need about n periods to reach TreeLogNodeService.
     */
    public int createNodePeriod;
    /**
     * Drain tick in milliseconds for pendingElements, used the same way as createNodePeriod.
     */
    public int recordElementPeriod;

    // node
    public LinkedList<NodeElement> pendingNodes;
    /**
     * Running node drain stream; when it is null or disposed, the next accepted dispatchNode
     * starts a new one, otherwise the running stream picks up the newly queued node.
     */
    public Disposable nodeSubscription;

    // elements
    public LinkedList<BaseElement> pendingElements;
    /**
     * Running element drain stream; it is started only by startRecording and disposes itself once
     * the queue runs empty.
     */
    public Disposable elementSubscription;

    /**
     * When non-empty, only records whose root point is empty or equals this value, ignoring case,
     * pass shouldCreateNode and shouldRecordElement.
     */
    public String pointFilter;

    /**
     * Root point plus sub-root point of recently created root nodes, capped at two entries by
     * compensateNode; being non-empty is the gate that lets startRecording run.
     */
    public List<String> compensationPoints;

    /**
     * Config is read once here, so later changes to the periods or the enable rule do not affect
     * an existing instance.
     */
    public TBMsgService(){
        // Enabled when this device's DeviceInfo.getUtdid() value appears in getUtdidFull(), or
        // when the probe is switched on for everyone.
        enabled = TBMsgStableProbeConfig.getUtdidFull().contains(DeviceInfo.getUtdid()) || TBMsgStableProbeConfig.isOpenStableProbe();
        createNodePeriod = TBMsgStableProbeConfig.getCreateNodePeriodTime();
        recordElementPeriod = TBMsgStableProbeConfig.getRecordElementPeriodTime();
        compensationPoints = new LinkedList<String>();
    }

    public static TBMsgService instance;
    /**
     * Lazily creates the shared instance on its first call and returns it afterwards.
     */
    public static TBMsgService getInstance() {
        if(instance == null) {
            instance = new TBMsgService();
        }
        return instance;
    }

    @Override
    public void dispatchNode(NodeType type, Map<String, Object> args) {
        try {
            // create node
            final NodeElement nodeElement = ElementFactory.createNodeElement(type, args);
            if(shouldCreateNode(type, nodeElement)) {
                // The drain's apply takes from pendingNodes under the same lock, so adding and
                // removing never interleave.
                synchronized (this) {
                    if(pendingNodes == null) {
                        pendingNodes = new LinkedList<NodeElement>();
                    }
                    pendingNodes.add(nodeElement);
                }

                //Rx开始定义调用逻辑
                if(nodeSubscription == null || (nodeSubscription != null && nodeSubscription.isDisposed())) {
                    // The first emission comes one createNodePeriod after subscribing, and
                    // concatMap keeps the nodes in queue order.
                    nodeSubscription = Observable.interval(createNodePeriod, TimeUnit.MILLISECONDS).concatMap(new Function<Long, ObservableSource<NodeElement>>() {
                        @Override
                        public ObservableSource<NodeElement> apply(Long aLong) throws Exception {
                            NodeElement nodeElement = null;
                            synchronized (TBMsgService.this) {
                                if(pendingNodes.size() > 0) {
                                    try {
                                        nodeElement = pendingNodes.removeFirst();
                                    } catch (Exception e) {
                                        nodeElement = new NodeElement(true);
                                    }
                                }
                            }
                            // An empty queue gives an invalid placeholder NodeElement(true) rather
                            // than null, because RxJava 2 Observable.just rejects null; the
                            // subscriber treats the placeholder as the stop signal.
                            return Observable.just(nodeElement == null ? new NodeElement(true) : nodeElement);
                        }
                    }).subscribeOn(Schedulers.computation()).subscribe(new Consumer<NodeElement>() {
                        @Override
                        public void accept(NodeElement element) throws Exception {
                            if(element != null) {
                                // The stream is disposed when it sees a placeholder or when this
                                // take emptied the queue, and the taken element is still processed
                                // below. Example: with queue [A], the tick removes A, the size is
                                // 0, so the drain stops and A is created.
                                if((element.invalid || pendingNodes.size() <= 0) && nodeSubscription != null) {
                                    nodeSubscription.dispose();
                                }
                                if(!element.invalid) {
                                    TreeLogNodeService.getInstance().createNode(element);
                                    // Runs after createNode, so a root is recorded in
                                    // compensationPoints only once it exists in the tree log, and
                                    // only then can its elements drain.
                                    compensateNode(element);
                                }
                            } else {
                                if (nodeSubscription != null) {
                                    nodeSubscription.dispose();
                                }
                            }
                        }
                    });
                }
            }
        } catch(Exception e) {
            // Failures are logged and swallowed, so callers never see an exception from
            // dispatchNode.
            LinkLog.logLink("TBMsgService createNode : " + e.getMessage());
        }
    }

    /**
     * Only root nodes count; non-root nodes leave compensationPoints unchanged and do not start
     * recording.
     */
    public final void compensateNode(NodeElement element) {
        if(element.getNodeType() == NodeType.Root) {
            compensationPoints.add(element.getRootPoint() + element.getSubRootPoint());
            LinkLog.logLink("TBMsgService compensationElements : " + compensationPoints.size());
            // keep only the most recent root points
            if(compensationPoints.size() > 2) {
                LinkLog.logLink("TBMsgService compensationElements remove : " + compensationPoints.remove(0));
            }
            startRecording();
        }
    }

    @Override
    public void dispatchElement(BaseElement record) {
        try {
            if(shouldRecordElement(record)) {
                synchronized (this) {
                    if(pendingElements == null) {
                        pendingElements = new LinkedList<BaseElement>();
                    }
                    pendingElements.add(record);
                }
                // The key is built the same way as in compensateNode (root point + sub point), so
                // both concatenations must stay in step.
                if (compensationPoints.contains(record.rPoint + record.rSubPoint)) {
                    startRecording();
                }
            }
        } catch(Exception e) {
            LinkLog.logLink("TBMsgService recordElement : " + e.getMessage());
        }
    }

    /**
     * Called from compensateNode and dispatchElement, and does nothing while a drain stream is
     * already running.
     */
    public final void startRecording() {
        LinkLog.logLinkObject("TBMsgService recordElement createdRootNodes : ", compensationPoints);
        if(compensationPoints != null && compensationPoints.size() > 0) {//只有在父root节点创建完成后，才能开始记录element
            if(elementSubscription == null || (elementSubscription != null && elementSubscription.isDisposed())) {
                // Same tick-and-take pattern as the node drain, with DefaultElement(true) as the
                // empty-queue placeholder.
                elementSubscription = Observable.interval(recordElementPeriod, TimeUnit.MILLISECONDS).concatMap(new Function<Long, ObservableSource<BaseElement>>() {
                    @Override
                    public ObservableSource<BaseElement> apply(Long aLong) throws Exception {
                        BaseElement record = null;
                        synchronized (TBMsgService.this) {
                            if(pendingElements.size() > 0) {
                                try {
                                    record = pendingElements.removeFirst();
                                } catch (Exception e) {
                                    record = new DefaultElement(true);
                                }
                            }
                        }
                        return Observable.just(record == null ? new DefaultElement(true) : record);
                    }
                }).subscribeOn(Schedulers.computation()).compose(new ObservableTransformer<BaseElement, BaseElement>() {
                    @Override
                    public ObservableSource<BaseElement> apply(Observable<BaseElement> upstream) {
                        return upstream;
                    }
                }).subscribe(new Consumer<BaseElement>() {
                    @Override
                    public void accept(BaseElement element) throws Exception {
                        if(element != null) {
                            // Disposes on a placeholder or when the queue is now empty, as in the
                            // node drain; a non-placeholder element taken on that tick is still
                            // recorded.
                            if((element.invalid || pendingElements.size() <= 0) && elementSubscription != null) {
                                elementSubscription.dispose();
                            }
                            if(!element.invalid) {
                                TreeLogRecordService.getInstance().recordElement(element);
                            }
                        } else {
                            if (elementSubscription != null) {
                                elementSubscription.dispose();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public StableProbeElementMonitorInfo dispatchIndependent(IndependentElement independentRecord) throws Exception {
        ElementRegistry elementRegistry = ServiceRegistry.getInstance().getService(ElementRegistry.class);
        if(elementRegistry == null) {
            throw LinkLog.createException("TBMsgService Monitor Independent Monitor Service is NULL!!!");
        }
        ElementMonitor elementMonitor = elementRegistry.find(independentRecord.eID);
        if(elementMonitor == null) {
            throw LinkLog.createException("TBMsgService Monitor Independent Moniter Obsever is NULL!!!");
        } else {
            return elementMonitor.monitorIndependent(independentRecord);
        }
    }

    @Override
    public StableProbeElementMonitorInfo dispatchCombined(CombinedElement combinedRecord) throws Exception {
        ElementRegistry elementRegistry = ServiceRegistry.getInstance().getService(ElementRegistry.class);
        if(elementRegistry == null) {
            throw LinkLog.createException("TBMsgService Monitor Combined Monitor Service is NULL!!!");
        }
        ElementMonitor elementMonitor = elementRegistry.find(combinedRecord.eID);
        if(elementMonitor == null) {
            throw LinkLog.createException("TBMsgService Monitor Combined Moniter Obsever is NULL!!!");
        } else {
            return elementMonitor.monitorCombined(combinedRecord);
        }
    }

    @Override
    public void dispatchInfo(StableProbeMonitorInfo monitorInfo) {
        MonitorInfoHandler monitorInfoHandler = ServiceRegistry.getInstance().getService(MonitorInfoHandler.class);
        if(monitorInfoHandler != null) {
            monitorInfoHandler.handle(monitorInfo);
        }
    }

    @Override
    public void dispatchRoot(final RootNode root, final CompleteListener completeListener) {
        int linkSize = TBMsgStableProbeConfig.getDAILinkSize(root.rPoint);

        if(linkSize > 0) {
            // Start time used only to log how long the DAI input call took.
            final long daiComputeTime = System.currentTimeMillis();
            final int[] linkPatchs = new int[linkSize];
            int index = 0;
            // Phases past linkSize are cut off, and unfilled slots stay 0 from array creation.
            // Example: linkSize 4 with phases [a,b,c,d,e] gives [a,b,c,d]; phases [a,b] give
            // [a,b,0,0].
            for (Integer phaseNum : collectPhases(root)) {
                if (index < linkSize) {
                    linkPatchs[index] = phaseNum;
                    index++;
                } else {
                    break;
                }
            }
            final StableProbeDAIInput stableProbeDAIInput = new StableProbeDAIInput();
            // Both type and traceid are set to the root point.
            stableProbeDAIInput.type = stableProbeDAIInput.traceid = root.rPoint;
            // The patch is the JSON array text of linkPatchs, for example "[a,b,0,0]".
            stableProbeDAIInput.patch = JSON.toJSONString(linkPatchs);
            StableProbeDAIComputer.input(stableProbeDAIInput, completeListener);
            LinkLog.logLinkObject("TBMsgService daiComputer time " + (System.currentTimeMillis() - daiComputeTime) + ",input : ", stableProbeDAIInput);
        } else {
            // A root with no configured link size completes at once, without any DAI computation.
            completeListener.onComplete();
        }
    }

    /**
     * Checks run in order: instance enabled, global node switch, per-type switch, then
     * pointFilter; the first failing check returns false. Node types not named in the switch keep
     * isNodeTypeOpen true.
     */
    public final boolean shouldCreateNode(NodeType nodeType, NodeElement nodeElement) {
        if(!enabled) {
            return false;
        }

        if(!TBMsgStableProbeConfig.createNodeSwitch) {
            return false;
        }

        boolean isNodeTypeOpen = true;
        switch (nodeType) {
            case Root:
                isNodeTypeOpen = TBMsgStableProbeConfig.createRootNodeSwitch;
                break;
            case Branch:
                isNodeTypeOpen = TBMsgStableProbeConfig.createBranchNodeSwitch;
                break;
            case Leaf:
                isNodeTypeOpen = TBMsgStableProbeConfig.createLeafNodeSwitch;
                break;
        }
        if(!isNodeTypeOpen) {
            return false;
        }

        // Passes when the filter is empty, the node is null or its root point is empty; only a
        // non-empty root point that differs from the filter is rejected.
        if(!TextUtils.isEmpty(pointFilter) && nodeElement != null && !TextUtils.isEmpty(nodeElement.getRootPoint()) && !pointFilter.equalsIgnoreCase(nodeElement.getRootPoint())) {
            return false;
        }
        return true;
    }

    /**
     * Same gating as shouldCreateNode but with the element switch and no per-type check; the
     * filter compares record.rPoint.
     */
    public final boolean shouldRecordElement(BaseElement record) {
        if(!enabled) {
            return false;
        }
        if(!TBMsgStableProbeConfig.recordElementSwitch) {
            return false;
        }
        if(!TextUtils.isEmpty(pointFilter) && record != null && !TextUtils.isEmpty(record.rPoint) && !pointFilter.equalsIgnoreCase(record.rPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Orders phases by time. Within each branch, combined groups come first, sorted by their
     * earliest element time, then independent phases sorted by time. Branches are sorted by nTime,
     * and each branch's leaf phases are stored under nTime + 1 so they sort right after it. A root
     * with no branches gives an empty list, and dispatchRoot then sends all zeros.
     */
    public final LinkedList<Integer> collectPhases(RootNode rn) {
        LinkLog.logLinkObject("TBMsgService ergodicPhase : ", rn);
        LinkedList<Integer> phases = new LinkedList<Integer>();
        if(rn.branchNodes != null && rn.branchNodes.size() > 0) {
            Iterator<BranchNode> bnIterator = rn.branchNodes.values().iterator();
            Map<Long, LinkedList<Integer>> branchs = new HashMap<Long, LinkedList<Integer>>();
            while (bnIterator.hasNext()) {
                BranchNode bn = bnIterator.next();
                Map<Long, LinkedList<Integer>> combinedPhases = new HashMap<Long, LinkedList<Integer>>();
                Map<Long, Integer> independentPhases = new HashMap<Long, Integer>();
                LinkedList<Integer> branchPhases = new LinkedList<Integer>();
                if(bn.sCombined != null && bn.sCombined.size() > 0) {
                    // Start and end maps are merged with putAll, so an end entry with the same
                    // time key as a start entry replaces it.
                    combinedPhases.putAll(combinedPhases(bn.sCombined.values().iterator()));
                }
                if(bn.sIndependent != null && bn.sIndependent.size() > 0) {
                    independentPhases.putAll(independentPhases(bn.sIndependent.values().iterator()));
                }
                if(bn.eCombined != null && bn.eCombined.size() > 0) {
                    combinedPhases.putAll(combinedPhases(bn.eCombined.values().iterator()));
                }
                if(bn.eIndependent != null && bn.eIndependent.size() > 0) {
                    independentPhases.putAll(independentPhases(bn.eIndependent.values().iterator()));
                }

                if(combinedPhases.size() > 0) {
                    Object[] keys = combinedPhases.keySet().toArray();
                    // The keys are Long values, so Arrays.sort orders them by their natural
                    // numeric order.
                    Arrays.sort(keys);
                    for(Object key : keys) {
                        branchPhases.addAll(combinedPhases.get(key));
                    }
                }
                if(independentPhases.size() > 0) {
                    Object[] keys = independentPhases.keySet().toArray();
                    Arrays.sort(keys);
                    for(Object key : keys) {
                        branchPhases.add(independentPhases.get(key));
                    }
                }
                // Stored even when branchPhases is empty, which adds nothing to the final list.
                branchs.put(bn.nTime, branchPhases);
                if(bn.leafNodes != null && bn.leafNodes.size() > 0) {
                    Iterator<LeafNode> lnIterator = bn.leafNodes.values().iterator();
                    Map<Long, LinkedList<Integer>> leafs = new HashMap<Long, LinkedList<Integer>>();
                    LinkedList<Integer> leafNodesPhases = new LinkedList<Integer>();
                    while (lnIterator.hasNext()) {
                        LeafNode ln = lnIterator.next();
                        Map<Long, LinkedList<Integer>> leafCombinedPhases = new HashMap<Long, LinkedList<Integer>>();
                        Map<Long, Integer> leafIndependentPhases = new HashMap<Long, Integer>();
                        LinkedList<Integer> leafPhases = new LinkedList<Integer>();
                        if(ln.sCombined != null && ln.sCombined.size() > 0) {
                            leafCombinedPhases.putAll(combinedPhases(ln.sCombined.values().iterator()));
                        }
                        if(ln.sIndependent != null && ln.sIndependent.size() > 0) {
                            leafIndependentPhases.putAll(independentPhases(ln.sIndependent.values().iterator()));
                        }

                        if(ln.eCombined != null && ln.eCombined.size() > 0) {
                            leafCombinedPhases.putAll(combinedPhases(ln.eCombined.values().iterator()));
                        }
                        if(ln.eIndependent != null && ln.eIndependent.size() > 0) {
                            leafIndependentPhases.putAll(independentPhases(ln.eIndependent.values().iterator()));
                        }

                        if(leafCombinedPhases.size() > 0) {
                            Object[] keys = leafCombinedPhases.keySet().toArray();
                            Arrays.sort(keys);
                            for(Object key : keys) {
                                leafPhases.addAll(leafCombinedPhases.get(key));
                            }
                        }
                        if(leafIndependentPhases.size() > 0) {
                            Object[] keys = leafIndependentPhases.keySet().toArray();
                            Arrays.sort(keys);
                            for(Object key : keys) {
                                leafPhases.add(leafIndependentPhases.get(key));
                            }
                        }
                        // Leaves are ordered by their own nTime inside the branch's leaf block.
                        leafs.put(ln.nTime, leafPhases);
                    }
                    if(leafs.size() > 0) {
                        Object[] keys = leafs.keySet().toArray();
                        Arrays.sort(keys);
                        for(Object key : keys) {
                            leafNodesPhases.addAll(leafs.get(key));
                        }
                    }
                    // leaf phases are ordered right after their branch
                    branchs.put(bn.nTime + 1, leafNodesPhases);
                }
            }
            if(branchs.size() > 0) {
                Object[] keys = branchs.keySet().toArray();
                Arrays.sort(keys);
                for(Object key : keys) {
                    phases.addAll(branchs.get(key));
                }
            }
        }
        return phases;
    }

    /**
     * Keeps only combined records that are not ignored and are at the core monitor level, and that
     * have a link size configured under rPoint + "." + eID. Each kept record yields exactly
     * daiLinkSize phase hashes, padded with 0 or truncated, keyed by the smallest non-zero eTime
     * among the elements used. Example: size 3 with elements of eTime 50 and 40 gives [h1,h2,0]
     * under key 40.
     */
    public final Map<Long, LinkedList<Integer>> combinedPhases(Iterator<CombinedElement> iterator) {
        Map<Long, LinkedList<Integer>> result = new HashMap<Long, LinkedList<Integer>>();
        while (iterator.hasNext()) {
            CombinedElement combined = iterator.next();
            if(combined.ignore || combined.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }
            int daiLinkSize = TBMsgStableProbeConfig.getDAILinkSize(combined.rPoint + "." + combined.eID);
            if(daiLinkSize > 0) {
                int eleSize = combined.elements.size();
                long t = 0l;
                LinkedList<Integer> phases = new LinkedList<Integer>();
                for (int i = 0; i < daiLinkSize; i++) {
                    if (i < eleSize) {
                        BaseElement ele = combined.elements.get(i);
                        phases.add(ele.record.get("phase").hashCode());
                        // A t of 0 means unset, so the first element always sets it; if no
                        // elements are used, the group is stored under key 0.
                        if(t == 0l || ele.eTime < t) {
                            t = ele.eTime;
                        }
                    } else {
                        phases.add(0);
                    }
                }
                result.put(t, phases);
            }
        }
        return result;
    }

    /**
     * Keeps only records that are not ignored and are at the core level, with one phase hash each
     * keyed by its element's eTime; when two records share an eTime, the later one replaces the
     * earlier.
     */
    public final Map<Long, Integer> independentPhases(Iterator<IndependentElement> iterator) {
        Map<Long, Integer> result = new HashMap<Long, Integer>();
        while (iterator.hasNext()) {
            IndependentElement independent = iterator.next();
            if(independent.ignore || independent.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }
            result.put(independent.element.eTime, independent.element.record.get("phase").hashCode());
        }
        return result;
    }
}
