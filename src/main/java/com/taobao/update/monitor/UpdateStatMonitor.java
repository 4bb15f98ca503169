/*
 * Reports update-stage metrics to AppMonitor under the module "update". stat() registers each
 * point once through initStat, with eight text dimensions and one elapsed_time measure, then
 * commits one record built from an UpdateAlarmData. The map of registered points belongs to each
 * instance and is only read or changed inside the synchronized initStat.
 */
package com.taobao.update.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.update.utils.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateStatMonitor {
    /**
     * A point that is present here has already been registered, so initStat skips it.
     */
    public Map<String,Boolean> pointInitedMap = new HashMap<>(2);

    /**
     * Synchronized, so two threads reporting the same new point register it only once.
     */
    private synchronized void initStat(String point) {
        if(pointInitedMap.get(point) != null){
            return ;
        }else {
            pointInitedMap.put(point,true);
        }

        // These dimension names must match the keys that stat sets on its DimensionValueSet.
        DimensionSet  dimensionSet = DimensionSet.create()
                .addDimension("fromVersion")
                .addDimension("toVersion")
                .addDimension("stage")   // 当前的阶段。比如：dowload.src下载失败。
                .addDimension("success")  //请求是否成功
                .addDimension("error_code") //失败的错误码
                .addDimension("error_msg") //失败的错误详情
                .addDimension("url") // 如果失败，则记录对应的url地址。
                .addDimension("disk_size"); //发生时磁盘剩余大小
        AppMonitor.register("update",point,
                MeasureSet.create()
                        .addMeasure("elapsed_time")              // 耗时
                ,dimensionSet );

    }
    public void stat(String point, UpdateAlarmData data){
        // A null record returns before registration, so nothing is registered or committed.
        if(data == null){
            return ;
        }
        initStat(point);

        AppMonitor.Stat.commit("update", point,
                DimensionValueSet.create()
                        .setValue("fromVersion",TextUtils.isEmpty(data.fromVersion) ? UpdateUtils.getVersionName():data.fromVersion)
                        .setValue("toVersion",data.toVersion)
                        .setValue("stage",data.arg)
                        .setValue("success",data.success ? "true" : "false")
                        .setValue("error_code",data.errorCode)
                        .setValue("error_msg",data.errorMsg)
                        .setValue("url",data.url)
                        .setValue("disk_size",data.disk_size) ,
                MeasureValueSet.create()
                        .setValue("elapsed_time", data.elapsed_time));
    }

}
