/*
 * Delivers one SDK pay result to the caller on the main thread, where PayTaskRunnable schedules it
 * with the SDK's result map. Status "9000" counts as success, and a payOrder success also sets the
 * owner's lastPayTime. Each outcome is tracked and committed to AppMonitor before the callback
 * runs.
 */
package app.pay.alipay;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;

import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.util.Map;

import rx.functions.Action0;

public class PayTaskCallback implements Action0 {
    private final PayTaskRunnable runnable;
    /**
     * The raw map from PayTask.payV2. resultStatus, memo and result are read from it as strings,
     * and a missing key gives null.
     */
    private final Map payResult;

    public PayTaskCallback(PayTaskRunnable payTaskRunnable, Map payResult) {
        this.runnable = payTaskRunnable;
        this.payResult = payResult;
    }

    @Override
    public void call() {
        // With no callback, nothing is tracked or committed, not even the monitor alarm.
        if (runnable.callback != null) {
            String resultStatus = (String) payResult.get("resultStatus");
            String memo = (String) payResult.get("memo");
            String result = (String) payResult.get("result");
            // Any status other than exactly "9000" is a failure, including a null status.
            if (!TextUtils.equals("9000", resultStatus)) {
                {
                    HitBuilder hit = PageTracker.newCustomHit("pay");
                    hit.setControlName("payTaskInner_failed");
                    hit.putProperty("payType", runnable.payType);
                    hit.putProperty("orderId", runnable.payInfo);
                    hit.putProperty("uuid", runnable.uuid);
                    hit.putProperty("resultStatus", resultStatus);
                    hit.putProperty("memo", memo);
                    hit.putProperty("result", result);
                    hit.send2();
                }

                AppMonitor.Alarm.commitFail("pay", runnable.payType, resultStatus,
                                            memo);

                if (runnable.callback != null) {

                    // Statuses "8000" and "6004" get a fixed tip for the failure callback; any
                    // other status passes a null tip.
                    if (TextUtils.equals("8000", resultStatus)
                            || TextUtils.equals("6004", resultStatus)) {

                        runnable.callback.onPayFailed(runnable.activity, resultStatus, memo, result, "支付正在处理中，请查询商家订单列表中订单的支付状态。");
                    } else {

                        runnable.callback.onPayFailed(runnable.activity, resultStatus, memo, result, null);
                    }
                }
            } else {

                // Only payType "payOrder" arms the canPay lock, so successes of checkpwd and pay
                // leave lastPayTime unchanged.
                if (TextUtils.equals("payOrder", runnable.payType)) {
                    runnable.owner.setLastPayTime(System.currentTimeMillis());
                }

                {
                    HitBuilder hit = PageTracker.newCustomHit("pay");
                    hit.setControlName("payTaskInner_success");
                    hit.putProperty("payType", runnable.payType);
                    hit.putProperty("orderId", runnable.payInfo);
                    hit.putProperty("uuid", runnable.uuid);
                    hit.putProperty("resultStatus", resultStatus);
                    hit.putProperty("memo", memo);
                    hit.putProperty("result", result);
                    hit.send2();
                }

                AppMonitor.Alarm.commitSuccess("pay", runnable.payType);
                runnable.callback.onPaySuccess(runnable.activity, resultStatus,
                                               memo, result);
            }
        }
    }
}
