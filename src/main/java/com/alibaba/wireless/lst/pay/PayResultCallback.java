/*
 * Runs on the main thread after a pay SDK call and turns the SDK result map into a WindVane
 * callback. Status 9000 reports success. 8000 and 6004 report an error with a fixed processing
 * message passed in place of the SDK memo. Any other status, including a missing one, reports an
 * error with the SDK memo.
 */
package com.alibaba.wireless.lst.pay;

import android.text.TextUtils;

import java.util.Map;

import rx.functions.Action0;

public class PayResultCallback implements Action0 {
    public final PayTaskRunnable runnable;
    public final Map resultMap;

    public PayResultCallback(PayTaskRunnable runnable, Map resultMap) {
        this.runnable = runnable;
        this.resultMap = resultMap;
    }

    @Override
    public void call() {
        String resultStatus = (String) resultMap.get("resultStatus");
        String memo = (String) resultMap.get("memo");
        String result = (String) resultMap.get("result");

        if (TextUtils.equals("9000", resultStatus)) {
            runnable.callback.success(runnable.handler.getResult(resultStatus, memo, result));

        } else if (TextUtils.equals("8000", resultStatus)
                || TextUtils.equals("6004", resultStatus)) {
            // 支付结果确认中
            runnable.callback.error(runnable.handler.getResult(resultStatus, "支付正在处理中，请查询商家订单列表中订单的支付状态。", result));

        } else {
            runnable.callback.error(runnable.handler.getResult(resultStatus, memo, result));
        }
    }
}
