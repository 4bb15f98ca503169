/*
 * Builds and reports a branch record element for the probe tree log. Callers chain the setters
 * inherited from TBMsgRecordElement, pick start, procedure or end, and then call recordElement.
 * recordElement reports nothing unless the branch switch in TBMsgStableProbeConfig is on and the
 * root point, branch point and element id are all non-empty. It then builds a BranchElement,
 * applies the interval and single-order checks, copies the builder's settings onto it and passes
 * it to ProbeReporter.
 */
package com.taobao.stable.probe.proxy.record;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import probe.facade.ProbeReporter;

import java.util.Map;

@Keep
public class TBMsgRecordBranchElement extends TBMsgRecordElement {

    /**
     * Each of end, procedure and start only sets eCombinedType, which later decides whether
     * recordElement throttles and how the single check compares.
     */
    public TBMsgRecordBranchElement end() {
        combinedType(ElementCombinedType.End);
        return this;
    }

    public TBMsgRecordBranchElement procedure() {
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.recordBranchElementSwitch) {
            return;
        }
        if (TextUtils.isEmpty(rPoint)
                || TextUtils.isEmpty(bPoint)
                || TextUtils.isEmpty(eID)
        ) {
            return;
        }
        BaseElement branchElement = null;
        if (eCombinedType != null) {
            branchElement = new BranchElement(eID, rPoint, bPoint, eCombinedType);
        } else {
            branchElement = new BranchElement(eID, rPoint, bPoint);
        }
        // Throttling is keyed per element id, e.g. "TBMsgRecordBranchElement_e1", and setInterval
        // runs only for untyped or End elements, not for Start or Procedure.
        if (eCombinedType == null || eCombinedType == ElementCombinedType.End) {
            setInterval("TBMsgRecordBranchElement_" + eID);
        }
        // Example: if the last accepted type on this instance has code 3 and this call's type has
        // code 1, a single builder marks the element ignore and keeps 3; otherwise this type
        // becomes the new reference.
        if (single && cCombinedType != null && cCombinedType.code > eCombinedType.code) {
            ignore = true;
        } else {
            cCombinedType = eCombinedType;
        }
        branchElement.rSubPoint = rSubPoint;
        branchElement.save = save;
        branchElement.singleSave = singleSave;
        branchElement.interval = interval;
        branchElement.ignore = ignore;
        branchElement.repeate = repeate;
        if (monitorLevel != null) {
            branchElement.monitorLevel = monitorLevel;
        }
        if (record != null) {
            branchElement.setRecord(record);
        }
        ProbeReporter.reportElement(branchElement);
    }

    public TBMsgRecordBranchElement start() {
        combinedType(ElementCombinedType.Start);
        return this;
    }
}
