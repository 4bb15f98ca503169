/*
 * Counts config update and config effect events through AppMonitor, one record per event with a
 * measure value of 1.0. The record is keyed by the event's biz type, namespace and namespace
 * version. regist registers both monitor points under the dm_insight page with the same dimension
 * and measure layout, and DmInsight.start calls it before any events can arrive through its config
 * listener. updateCount and effectCount then commit to those points.
 */
package com.taobao.android.dm.insight;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.android.dm.insight.module.ConfigModule;

public class ConfigCounter {

    public static final String o_count = "config_count";
    public static final String biz_type = "biz_type";
    public static final String namespace = "namespace";
    public static final String namespace_version = "namespace_version";
    public static final String page_insight = "dm_insight";
    public static final String update_monitor_pointer = "config_update";
    public static final String effect_monitor_pointer = "config_effect";


    /**
     * Builds the same dimensions that regist declared, then commits one count to the effect point.
     */
    public void effectCount(ConfigModule moduleValue) {
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(ConfigCounter.biz_type, moduleValue.bizType);
        dimensionSet.setValue(ConfigCounter.namespace, moduleValue.nameSpace);
        dimensionSet.setValue(ConfigCounter.namespace_version, moduleValue.nameSpaceVersion);

        MeasureValueSet valueSet = MeasureValueSet.create();
        valueSet.setValue(ConfigCounter.o_count, 1.0);
        AppMonitor.Stat.commit(page_insight, effect_monitor_pointer, dimensionSet, valueSet);
    }

    /**
     * Both points share a single DimensionSet and MeasureSet, so the three dimension names and the
     * config_count measure have to match what updateCount and effectCount set on each commit.
     */
    public void regist() {
        DimensionSet dim = DimensionSet.create();
        dim.addDimension(biz_type);
        dim.addDimension(namespace);
        dim.addDimension(namespace_version);

        MeasureSet measure = MeasureSet.create(new String[]{o_count});
        AppMonitor.register(page_insight, update_monitor_pointer, measure, dim,true);
        AppMonitor.register(page_insight, effect_monitor_pointer, measure, dim,true);

    }

    /**
     * Same as effectCount, except that it commits to the update point.
     */
    public void updateCount(ConfigModule moduleValue) {
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(ConfigCounter.biz_type, moduleValue.bizType);
        dimensionSet.setValue(ConfigCounter.namespace, moduleValue.nameSpace);
        dimensionSet.setValue(ConfigCounter.namespace_version, moduleValue.nameSpaceVersion);

        MeasureValueSet valueSet = MeasureValueSet.create();
        valueSet.setValue(ConfigCounter.o_count, 1.0);
        AppMonitor.Stat.commit(page_insight, update_monitor_pointer, dimensionSet, valueSet);
    }
}
