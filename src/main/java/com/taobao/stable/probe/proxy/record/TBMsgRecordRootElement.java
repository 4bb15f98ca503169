/*
 * Builds and reports a root record element that marks a lifecycle event of a root point. Callers
 * chain the inherited setters and one of backstage, enter, exit or foreground, then call
 * recordElement. recordElement is gated by the root switch in TBMsgStableProbeConfig and needs
 * both a root point and a lifecycle type. It builds a RootElement, throttles Exit events, copies
 * the builder's settings and passes the element to ProbeReporter.
 */
package com.taobao.stable.probe.proxy.record;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;

import probe.facade.ProbeReporter;

import java.util.Map;

@Keep
public class TBMsgRecordRootElement extends TBMsgRecordElement{
    /**
     * Null until one of the four lifecycle setters is called; recordElement reports nothing while
     * it is null.
     */
    public NodeLifecycleType lifecycleType;

    public TBMsgRecordRootElement backstage() {
        this.lifecycleType = NodeLifecycleType.Backstage;
        return this;
    }

    public TBMsgRecordRootElement enter() {
        this.lifecycleType = NodeLifecycleType.Enter;
        return this;
    }

    public TBMsgRecordRootElement exit() {
        this.lifecycleType = NodeLifecycleType.Exit;
        return this;
    }

    public TBMsgRecordRootElement foreground() {
        this.lifecycleType = NodeLifecycleType.Foreground;
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.recordRootElementSwitch) {
            return;
        }
        if (TextUtils.isEmpty(rPoint)) {
            return;
        }
        if (lifecycleType == null) {
            return;
        }
        BaseElement rootElement = new RootElement(rPoint, lifecycleType);
        // Only Exit is throttled, keyed by root point, e.g. "TBMsgRecordRootElement_home", so
        // repeated exits of one root within the interval are sent with ignore set.
        if (lifecycleType == NodeLifecycleType.Exit) {
            setInterval("TBMsgRecordRootElement_" + rPoint);
        }
        rootElement.rSubPoint = rSubPoint;
        rootElement.save = save;
        rootElement.singleSave = singleSave;
        rootElement.interval = interval;
        rootElement.ignore = ignore;
        rootElement.repeate = repeate;
        if (monitorLevel != null) {
            rootElement.monitorLevel = monitorLevel;
        }
        if (record != null) {
            rootElement.setRecord(record);
        }
        ProbeReporter.reportElement(rootElement);
    }
}
