/*
 * Builds and reports a leaf record element, following the same flow as the branch builder but also
 * requiring a leaf point. Callers chain the inherited setters and start, procedure or end, then
 * call recordElement. recordElement is gated by the leaf switch in TBMsgStableProbeConfig, builds
 * a LeafElement, applies interval and single-order checks, copies the builder's settings and
 * passes it to ProbeReporter.
 */
package com.taobao.stable.probe.proxy.record;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import probe.facade.ProbeReporter;

import java.util.Map;

@Keep
public class TBMsgRecordLeafElement extends TBMsgRecordElement{
    public TBMsgRecordLeafElement end() {
        combinedType(ElementCombinedType.End);
        return this;
    }

    public TBMsgRecordLeafElement procedure() {
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.recordLeafElementSwitch) {
            return;
        }
        // All four identifiers are needed to place the leaf under its root and branch; if any of
        // them is null or empty, the call returns without reporting anything.
        if (TextUtils.isEmpty(rPoint)
                || TextUtils.isEmpty(bPoint)
                || TextUtils.isEmpty(lPoint)
                || TextUtils.isEmpty(eID)
        ) {
            return;
        }
        BaseElement leafElement = null;
        if (eCombinedType != null) {
            leafElement = new LeafElement(eID, rPoint, bPoint, lPoint, eCombinedType);
        } else {
            leafElement = new LeafElement(eID, rPoint, bPoint, lPoint);
        }
        // The key includes the class name, so a leaf and a branch with the same element id keep
        // separate timestamps.
        if (eCombinedType == null || eCombinedType == ElementCombinedType.End) {
            setInterval("TBMsgRecordLeafElement_" + eID);
        }
        if (single && cCombinedType != null && cCombinedType.code > eCombinedType.code) {
            ignore = true;
        } else {
            cCombinedType = eCombinedType;
        }
        // The copy happens after both checks so that the ignore value sent reflects the throttle
        // and single results from this call.
        leafElement.rSubPoint = rSubPoint;
        leafElement.save = save;
        leafElement.singleSave = singleSave;
        leafElement.interval = interval;
        leafElement.ignore = ignore;
        leafElement.repeate = repeate;
        if (monitorLevel != null) {
            leafElement.monitorLevel = monitorLevel;
        }
        if (record != null) {
            leafElement.setRecord(record);
        }
        ProbeReporter.reportElement(leafElement);
    }

    public TBMsgRecordLeafElement start() {
        combinedType(ElementCombinedType.Start);
        return this;
    }
}
