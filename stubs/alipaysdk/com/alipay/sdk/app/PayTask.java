package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK's PayTask. There is no cashier here: every payment comes
 * back unpaid (resultStatus "6001", the user left the cashier), never "9000".
 */
public class PayTask {
    public static final String UNPAID = "6001";

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("memo", "unpaid: no payment service");
        result.put("result", "");
        return result;
    }
}
