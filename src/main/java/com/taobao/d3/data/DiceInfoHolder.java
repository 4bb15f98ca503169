/*
 * Keeps, per experiment name, the bucket this device or user falls into, built from the
 * "d3_abtest" remote config group. The class initializer fills the map once and registers a
 * listener that rebuilds it whenever that group changes. Each rebuild hands its new map to the
 * main thread, which swaps it in whole. Callers get a result through acquireHittingBucket.
 */
package com.taobao.d3.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.d3.helper.MiscellaneousUtils;
import com.taobao.d3.model.Bucket;
import com.taobao.d3.model.Experiment;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiceInfoHolder {
    public static final String D3_GROUP_NAME = "d3_abtest";

    public static HashMap<String, Bucket> exp2BtHashMap = new HashMap<>();

    /**
     * Main-thread handler used to install each rebuilt map.
     */
    public static Handler sUIHandler = new Handler(Looper.getMainLooper());

    static {
        String[] groupNames = new String[]{D3_GROUP_NAME};
        // 1.预取配置
        exp2BtHashMap = fetchConfigMap();
        // 2.监听配置变更
        OrangeConfig.getInstance().registerListener(groupNames, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                // Updates for other groups are ignored. The returned map is discarded because
                // fetchConfigMap installs it itself.
                if(D3_GROUP_NAME.equals(group)) {
                    // 更新骰子配置
                    fetchConfigMap();
                }
            }
        });
    }

    /**
     * Returns null when the experiment is absent, outside its time window, or matched no bucket.
     */
    public static Bucket acquireHittingBucket(String experiment){
        return exp2BtHashMap.get(experiment);
    }

    public static HashMap<String, Bucket> fetchConfigMap(){
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(D3_GROUP_NAME);
        final HashMap<String, Bucket> configMap = new HashMap<>();
        if(configs != null && !configs.isEmpty()){
            for(Map.Entry<String, String> entry : configs.entrySet()){
                String expName = entry.getKey();
                String experStr = entry.getValue();
                Experiment exper = null;
                try {
                    // A value that fails to parse leaves exper null, so the check below skips the
                    // entry.
                    exper = JSON.parseObject(experStr, Experiment.class);
                } catch (Throwable e){
                }
                if(TextUtils.isEmpty(expName) || exper == null || !MiscellaneousUtils.isValidity(exper.startTime, exper.endTime)){
                    continue;
                }
                List<Bucket> buckets = exper.bucketList;
                if(buckets == null || buckets.size() <= 0){
                    continue;
                }
                // The hash is 1 to 100 for this name and device, and buckets take consecutive
                // ranges by cumulative percentage. For example, percentages 30 and 70 with hash 45
                // pass 30 and stop at 100, picking the second bucket. If the percentages sum below
                // the hash, no bucket is picked.
                long hash = MiscellaneousUtils.hash(expName);
                long start = 0;
                Bucket hashBucket = null;
                Bucket whiteListBucket = null;
                for(int i = 0, count = exper.bucketList.size(); i < count; i++){
                    Bucket bucket = exper.bucketList.get(i);
                    start = start + bucket.percentage;
                    if(start >= hash){
                        hashBucket = bucket;
                        break;
                    }
                }
                // The first bucket whose white list names the logged-in user overrides the hashed
                // bucket.
                for(int j = 0, len = exper.bucketList.size(); j < len; j++){
                    whiteListBucket = exper.bucketList.get(j);
                    if(MiscellaneousUtils.isWhiteUser(whiteListBucket.whiteList)){
                        break;
                    } else {
                        whiteListBucket = null;
                    }
                }
                if(hashBucket != null || whiteListBucket != null) {
                    if(whiteListBucket != null){
                        hashBucket = whiteListBucket;
                    }
                    configMap.put(expName, hashBucket);
                }
            }
        }

        // The swap runs on the main thread, while the caller gets the new map at once through the
        // return value.
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                exp2BtHashMap = configMap;
            }
        });
        return configMap;
    }
}
