/*
 * Implements MonitorProvider by direct delegation. Success, failure, count and stat commits and
 * metric registration go to AppMonitor's Alarm, Counter and Stat APIs. Error, DAI and full-link
 * reports are handed to MonitorManager. The class keeps no state, so instances are
 * interchangeable.
 */
package com.taobao.message.launcher.provider;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.taobao.message.monitor.MonitorManager;

import java.util.List;
import java.util.Map;

/**
 * Description : 默认的MonitorProvider实现 直接使用AppMonitor做封装
 */

public class DefaultMonitorProvider implements MonitorProvider {
    public static final String TAG = "DefaultMonitorProvider";

    @Override
    public void commitFail(String module, String point, String errorCode, String errorMsg, String arg) {
        // This overload passes arg as AppMonitor's extra argument; the four-argument version below
        // omits it.
        AppMonitor.Alarm.commitFail(module, point, errorCode, errorMsg, arg);
    }

    @Override
    public void commitSuccess(String module, String point) {
        AppMonitor.Alarm.commitSuccess(module, point);
    }

    @Override
    public void commitFail(String module, String point, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, point, errorCode, errorMsg);
    }

    @Override
    public void commitSuccess(String module, String point, String measure) {
        AppMonitor.Alarm.commitSuccess(module, point, measure);
    }

    @Override
    public void register(String module, String point, List<String> dimension, List<String> measure) {
        // The interface takes dimensions before measures, but AppMonitor.register takes the
        // MeasureSet first, so the two lists are swapped into place here after their create
        // factories wrap them.
        AppMonitor.register(module, point, MeasureSet.create(measure), DimensionSet.create(dimension));
    }

    @Override
    public void commitCount(String module, String point, double successCount) {
        AppMonitor.Counter.commit(module, point, successCount);
    }

    @Override
    public void commitCount(String module, String point, String arg, double successCount) {
        AppMonitor.Counter.commit(module, point, arg, successCount);
    }

    @Override
    public void commitStat(String module, String point, Map<String, String> dimensionValues, Map<String, Double> measureValues) {
        // Both maps are converted into AppMonitor value sets before a single Stat commit; the map
        // keys name the dimensions and measures.
        AppMonitor.Stat.commit(module, point, DimensionValueSet.fromStringMap(dimensionValues), MeasureValueSet.create(measureValues));
    }

    @Override
    public void monitorError(MonitorErrorParam params) {
        // MonitorErrorParam reports go to MonitorManager rather than to AppMonitor.
        MonitorManager.monitorError(params);
    }

    @Override
    public void daiMonitor(DaiMonitorParam param) {
        MonitorManager.daiMonitor(param);
    }

    @Override
    public void fullLink(FullLinkParam param) {
        MonitorManager.fullLink(param);
    }

    @Override
    public void dragFullLink(FullLinkDragParam param) {
        // dragFullLink maps onto MonitorManager.fullLinkDrag; the names differ, but the param is
        // passed through untouched.
        MonitorManager.fullLinkDrag(param);
    }
}
