package com.taobao.android.upp.syncconfig.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.delta.DeltaType;

import java.util.List;

/**
 * The request's "diffParams": the plans whose contents the server is to send, as a JSON array of
 * {planId, version} for each inserted or changed plan (a deleted plan needs no content).
 */
public class UPPRequestParamsUtils {

    public static String getRequestParams(List<AbstractDelta<ConfigItem>> deltas) throws RequestParamsException {
        JSONArray plans = new JSONArray();
        if (deltas != null) {
            for (AbstractDelta<ConfigItem> delta : deltas) {
                if (delta == null || delta.getType() == DeltaType.DELETE || delta.getType() == DeltaType.EQUAL) {
                    continue;
                }
                ConfigItem item = delta.getTarget() == null ? null : delta.getTarget().getContent();
                if (item == null || TextUtils.isEmpty(item.planId)) {
                    throw new RequestParamsException(delta.getType() + " without a target plan");
                }
                JSONObject plan = new JSONObject();
                plan.put("planId", item.planId);
                plan.put("version", item.version);
                plans.add(plan);
            }
        }
        return plans.toJSONString();
    }
}
