/*
 * Tracks the elements recorded against one node of a tree log, keeping live elements in eCombined
 * and eIndependent and moving removed ones into sCombined and sIndependent. The record methods add
 * to the live maps, and the remove methods move entries to the saved maps according to each
 * element's singleSave and save flags. Every map is created lazily, so null means nothing was ever
 * put there. A missing lookup, a missing removal or a repeated independent ID first sends a
 * monitor report through triggerReport, with its own error code, and then throws.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;

import link.log.LinkLog;
import error.codes.MonitorInfoFactory;
import service.registry.ServiceRegistry;
import probe.dispatch.ProbeDispatcher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基础节点
 */
@Keep
public abstract class BaseNode implements Serializable {
    public static final long serialVersionUID = -6712488673464367743L;
    // 初始化时间
    public long nTime;
    // 根节点
    public String rPoint;
    // 前节点
    public String prevPoint;
    // 描述
    public String describe;
    // 扩展信息
    public Map<String, Object> ext;
    // 组合元素集合
    public Map<String, CombinedElement> eCombined;
    // 独立元素集合
    public Map<String, IndependentElement> eIndependent;
    // 已保存组合元素
    public Map<String, CombinedElement> sCombined;
    // 已保存独立元素
    public Map<String, IndependentElement> sIndependent;
    // 上报服务
    public ProbeDispatcher spService;

    {
        // Runs before every constructor body, so nTime is the node's creation time in epoch
        // milliseconds.
        nTime = System.currentTimeMillis();
    }

    public BaseNode(String rPoint, String prevPoint, String describe, Map<String, Object> ext) {
        this.rPoint = rPoint;
        this.prevPoint = prevPoint;
        this.describe = describe;
        // ext is a shallow copy, and only when non-empty; a null or empty map leaves ext null
        // rather than holding an empty map.
        if (ext != null && ext.size() > 0) {
            this.ext = new HashMap<>(ext);
        }
    }

    public CombinedElement getCombinedElement(String eID) throws Exception {
        // The check uses containsKey, so an ID mapped to null passes and null is returned.
        if (eCombined == null || !eCombined.containsKey(eID)) {
            Exception exception = LinkLog.createException("BaseNode Get Combined Element Null!");
            // The report is dispatched before throwing, so the failure is recorded even if the
            // caller swallows the exception.
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1017).errorMessage(exception.getMessage())
                    .param("baseNode", this).param("get_eID", eID));
            throw exception;
        }
        return eCombined.get(eID);
    }

    public IndependentElement getIndependentElement(String eID) throws Exception {
        if (eIndependent == null || !eIndependent.containsKey(eID)) {
            Exception exception = LinkLog.createException("BaseNode Get Independent Element Null!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1015).errorMessage(exception.getMessage())
                    .param("baseNode", this).param("get_eID", eID));
            throw exception;
        }
        return eIndependent.get(eID);
    }

    public boolean recordCombinedElement(BaseElement element) throws Exception {
        if (eCombined == null) {
            this.eCombined = new LinkedHashMap<>();
        }
        CombinedElement combinedElement;
        String eID = element.getID();
        // Repeated IDs are merged into one CombinedElement; only the first element with a given ID
        // supplies the rPoint.
        if (eCombined.containsKey(eID)) {
            combinedElement = eCombined.get(eID);
        } else {
            combinedElement = new CombinedElement(eID, element.rPoint);
        }
        // Each flag is OR-merged: once any recorded element sets it true it stays true, and a
        // later element with false cannot clear it.
        if (!combinedElement.save) {
            combinedElement.save = element.save;
        }
        if (!combinedElement.singleSave) {
            combinedElement.singleSave = element.singleSave;
        }
        if (!combinedElement.interval) {
            combinedElement.interval = element.interval;
        }
        if (!combinedElement.ignore) {
            combinedElement.ignore = element.ignore;
        }
        // The highest monitor level wins; for example, a stored code 1 meeting an element with
        // code 3 takes the element's level, while a later code 2 leaves it unchanged.
        if (combinedElement.monitorLevel.code < element.monitorLevel.code) {
            combinedElement.monitorLevel = element.monitorLevel;
        }
        // Needed for a newly created element; for an existing one it rewrites the same entry and
        // keeps its insertion position in the LinkedHashMap.
        eCombined.put(eID, combinedElement);
        // The result is whatever the aggregate's own recordElement returns, and its exceptions
        // propagate to the caller.
        return combinedElement.recordElement(element);
    }

    public boolean recordIndependent(BaseElement element) throws Exception {
        if (eIndependent == null) {
            eIndependent = new LinkedHashMap<>();
        }
        // Independent IDs must be unique in the live map; after removal, the same ID can be
        // recorded again.
        if (eIndependent.containsKey(element.getID())) {
            Exception exception = LinkLog.createException("BaseNode Record Independent Element Repeat!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1013).errorMessage(exception.getMessage())
                    .param("baseNode", this).param("repeatElement", element));
            throw exception;
        }
        // The flags are copied onto a fresh element, so only the flags set on the current element
        // take effect.
        IndependentElement independentElement = new IndependentElement(element.getID(), element.rPoint);
        if (!independentElement.save) {
            independentElement.save = element.save;
        }
        if (!independentElement.singleSave) {
            independentElement.singleSave = element.singleSave;
        }
        if (!independentElement.interval) {
            independentElement.interval = element.interval;
        }
        if (!independentElement.ignore) {
            independentElement.ignore = element.ignore;
        }
        if (independentElement.monitorLevel.code < element.monitorLevel.code) {
            independentElement.monitorLevel = element.monitorLevel;
        }
        eIndependent.put(element.getID(), independentElement);
        return independentElement.recordElement(element);
    }

    public boolean removeCombinedElement(String eID) throws Exception {
        if (eCombined == null || !eCombined.containsKey(eID)) {
            Exception exception = LinkLog.createException("BaseNode Remove Combined Element Fail!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1016).errorMessage(exception.getMessage())
                    .param("baseNode", this).param("remove_eID", eID));
            throw exception;
        }
        // sCombined is created even when the removed element is not saved, so it can exist yet be
        // empty.
        CombinedElement removeElement = eCombined.remove(eID);
        if (removeElement != null) {
            if (sCombined == null) {
                sCombined = new LinkedHashMap<>();
            }
            // singleSave takes precedence and is keyed by the bare eID, so a later removal with
            // the same ID overwrites the earlier saved copy.
            if (removeElement.singleSave) {
                sCombined.put(removeElement.eID, removeElement);
            } else if (removeElement.save) {
                // save keeps every removal by appending the removal time; for example, eID "a"
                // removed at millisecond 1234 is stored as "a_1234". Two removals within the same
                // millisecond share a key, and the later one replaces the earlier. With neither
                // flag set, the element is dropped.
                sCombined.put(removeElement.eID + "_" + System.currentTimeMillis(), removeElement);
            }
        }
        // Any outcome other than a thrown exception returns true, including when nothing was
        // saved.
        return true;
    }

    public boolean removeIndependentElement(String eID) throws Exception {
        if (eIndependent == null || !eIndependent.containsKey(eID)) {
            Exception exception = LinkLog.createException("BaseNode Remove Independent Element Fail!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1014).errorMessage(exception.getMessage())
                    .param("baseNode", this).param("remove_eID", eID));
            throw exception;
        }
        // Follows the same save rules as removeCombinedElement, using the independent maps.
        IndependentElement removeElement = eIndependent.remove(eID);
        if (removeElement != null) {
            if (sIndependent == null) {
                sIndependent = new LinkedHashMap<>();
            }
            if (removeElement.singleSave) {
                sIndependent.put(removeElement.eID, removeElement);
            } else if (removeElement.save) {
                sIndependent.put(removeElement.eID + "_" + System.currentTimeMillis(), removeElement);
            }
        }
        return true;
    }

    /**
     * 触发错误信息上报
     */
    public void triggerReport(StableProbeMonitorInfo monitorInfo) {
        // The dispatcher is looked up once and cached; while the registry returns null, each call
        // retries the lookup.
        if (spService == null) {
            spService = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
        }
        // With no dispatcher available, the report is silently dropped and the caller continues.
        if (spService != null) {
            spService.dispatchInfo(monitorInfo);
        }
    }

}
