/*
 * Collects the ordered elements of one combined record under a single root point, validating each
 * one before storing it. recordElement checks the root point, the element type, the holder state
 * and the combined-type order, which must start with Start and never fall back to a lower code.
 * Each failed check reports through triggerReport and then throws, leaving the list and
 * combinedType untouched. Accepted root elements replace an earlier entry of the same lifecycle,
 * carrying its count and, when different, its record forward. The return value tells the caller
 * whether the End stage has been reached.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import service.registry.ServiceRegistry;
import error.codes.MonitorInfoFactory;
import probe.dispatch.ProbeDispatcher;
import link.log.LinkLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class CombinedElement implements Serializable {
    public static final long serialVersionUID = 2750639367179521569L;

    public String rPoint;                                          //根节点,会关联一个组合对象，
    public String eID;                                             //当次任务执行的ElementID，
    public boolean singleSave;                                     //独立保存，不关联组合保存
    public boolean save;                                           //是否已经处理完可以执行保存的动作，
    public boolean interval;                                       //是否是一个间隔阶段，
    public boolean ignore;                                         //是否被忽略，会在最后的数据上做标识，

    /**
     * Only MONITOR_LEVEL_CORE, here or on the recorded element, makes triggerReport dispatch a
     * failure.
     */
    public MonitorLevelType monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;  //对应的根节点监控级别，

    public ElementStateType stateType = ElementStateType.Unprocessed;                //当前根节点的执行状态，

    /**
     * Holds the combined type of the last accepted element; it is null until the first Start is
     * recorded and afterwards only moves to equal or higher codes.
     */
    public ElementCombinedType combinedType;                       //组合类型，判定start，end类型，确定阶段性，
    public List<BaseElement> elements;                             //组合中的元素列表，

    /**
     * Filled lazily from the service registry on the first reported failure and reused afterwards;
     * if the registry returns null it stays null, so the lookup repeats on the next failure.
     */
    public ProbeDispatcher spService;                              //执行故障触发服务

    public CombinedElement(String currentElementId, String rootPoint) {
        this.rPoint = rootPoint;
        this.eID = currentElementId;
    }

    /**
     * Sends a failure report only at core monitoring level; at non-core level the caller just
     * throws.
     */
    private void triggerReport(int errorCode, String message, BaseElement element) {
        if (monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
            //核心监控级别时上报错误信息
            if (spService == null) {
                spService = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
            }
            if (spService != null) {
                spService.dispatchInfo(
                    MonitorInfoFactory.createCombinedInfo(errorCode, this).errorMessage(message).param("record_element", element)
                );
            }
        }
    }

    /**
     * Validates and stores one element, returning true once the accepted element's combined type
     * is End. Error codes: 2004 root mismatch (compared case-insensitively, and a null root here
     * always fails), 2003 non-Combined type, 2002 holder not Unprocessed, 2005 first element not
     * Start, 2006 a type with a lower code than the last one.
     */
    public boolean recordElement(BaseElement element) throws Exception {
        //判定根节点一致，
        //判定元素类型为Combined，
        //判定当前的状态为Unprocessed，
        //判定组合类型的顺序，
        if (rPoint == null || !rPoint.equalsIgnoreCase(element.rPoint)) {
            Exception exception = LinkLog.createException("CombinedElement Record Element Root Node Point Error ,CurrentPoint:" + this.rPoint + ",ElementPoint:" + element.rPoint);
            triggerReport(2004,exception.getMessage(),element);
            throw exception;
        }
        if (element.eType != ElementType.Combined) {
            Exception exception = LinkLog.createException("CombinedElement Record Element ElementType Must Combined, Current Type:" + element.eType);
            triggerReport(2003,exception.getMessage(),element);
            throw exception;
        }
        if (stateType != ElementStateType.Unprocessed) {
            Exception exception = LinkLog.createException("CombinedElement Record Element ElementStateType Must Unprocessed, Current Type:" + this.stateType);
            triggerReport(2002,exception.getMessage(),element);
            throw exception;
        }
        ElementCombinedType elementCombinedType = element.eCombinedType;
        if (this.combinedType == null && elementCombinedType != ElementCombinedType.Start) {
            Exception exception = LinkLog.createException("CombinedElement Record Element ElementCombinedType First Type Must Start");
            triggerReport(2005,exception.getMessage(),element);
            throw exception;
        }
        // Equal codes pass, so several elements of the same stage may follow one another.
        if (this.combinedType != null && this.combinedType.code > elementCombinedType.code) {
            Exception exception = LinkLog.createException("CombinedElement Record Element ElementCombinedType Order Error ,CurrentType:" + this.combinedType + ",ElementType:" + elementCombinedType);
            triggerReport(2006,exception.getMessage(),element);
            throw exception;
        }
        //状态检查完成，保存状态继续操作，
        this.combinedType = elementCombinedType;
        //检查可能的重复项，
        if (elements == null) {
            elements = new ArrayList<>();
        }
        //查找相同生命周期的根元素记录，判定重复，
        int index = -1;
        // Only root elements are deduplicated; if several stored roots share the lifecycle, the
        // loop keeps the last matching index.
        if (element.nodeType == NodeType.Root && element instanceof RootElement) {
            RootElement rootElement = (RootElement) element;
            for (int i = 0; i < elements.size(); i++) {
                BaseElement baseElement = elements.get(i);
                if (baseElement instanceof RootElement) {
                    RootElement r = (RootElement) baseElement;
                    if (r.lifecycleType == rootElement.lifecycleType) {
                        index = i;
                    }
                }
            }
        }
        if (index >= 0 && elements.size() > index) {
            BaseElement historyElement = elements.get(index);
            // Example: the stored entry has pCount 2, so the new element gets pCount 3 and, if its
            // record differs, nests the old record under key "2_record".
            int pCount = historyElement.pCount;
            element.pCount = pCount + 1;
            Map<String, Object> historyRecord = historyElement.record;
            boolean sameRecord = false;
            // An empty or missing old record is dropped without nesting; an empty or missing new
            // record never counts as equal, so a non-empty old record is always kept.
            if (historyRecord != null && historyRecord.size() > 0) {
                Map<String, Object> elementRecord = element.record;
                // Records count as equal when their map contents match.
                if (elementRecord != null && elementRecord.size() > 0 && historyRecord.equals(elementRecord)) {
                    // 两记录的内容相同
                    sameRecord = true;
                }
                if (!sameRecord) {
                    if (element.record == null) {
                        element.record = new HashMap<>();
                    }
                    element.record.put(pCount + "_record", historyRecord);
                }
            }
            // The old entry is removed and the new one appended, so a repeated lifecycle moves to
            // the end of the list.
            elements.remove(index);
        }
        elements.add(element);
        return this.combinedType == ElementCombinedType.End;
    }
}
