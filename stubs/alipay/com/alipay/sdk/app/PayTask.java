package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). There is no Alipay app or server
 * here, so every payment ends unpaid: payV2 answers as the SDK does when the user leaves the
 * cashier, resultStatus "6001". Only a test's own call (answers.put, for one signed order string)
 * sets another answer.
 */
public class PayTask {

    public static final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (orderInfo != null && answers.containsKey(orderInfo)) {
            return new HashMap<>(answers.get(orderInfo));
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
