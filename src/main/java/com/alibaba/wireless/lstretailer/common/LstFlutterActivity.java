/*
 * A Flutter container activity that takes its page route and parameters from the query of the
 * launching Intent's data URI and falls back to the base class when there is no URI. Before the
 * base onCreate, it runs FlutterJob.a_2 if FlutterJob.isInited is false.
 */
package com.alibaba.wireless.lstretailer.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class LstFlutterActivity extends FlutterBoostActivity {
    @Override
    public String getUrl() {
        // A data URI without flutter_path gives null here rather than the base URL; for
        // flutter_path=cart&id=7 the route is cart.
        if (getIntent().getData() != null) {
            return getIntent().getData().getQueryParameter("flutter_path");
        }
        return super.getUrl();
    }

    @Override
    public Map<String, Object> getUrlParams() {
        // Copies every query key, flutter_path included, as a string value; for a repeated key
        // getQueryParameter keeps only the first value, so id=7&id=8 yields id 7.
        if (getIntent().getData() != null) {
            Map<String, Object> hashMap = new HashMap<>();
            for (String key : getIntent().getData().getQueryParameterNames()) {
                hashMap.put(key, getIntent().getData().getQueryParameter(key));
            }
            return hashMap;
        }
        return super.getUrlParams();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        TLog.logi("Flutter", "LstFlutterActivity", "onCreate");
        // 未初始化时先执行Flutter初始化
        if (!FlutterJob.isInited) {
            TLog.logi("Flutter", "LstFlutterActivity", "onCreate run InitJob");
            new FlutterJob.a_2().run();
        }
        // Comes after the initialization step so the job has already run when the base activity
        // sets itself up.
        super.onCreate(savedInstanceState);
    }

}
