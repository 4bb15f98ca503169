/*
 * Runs the pay SDK's payV2 call on a background thread, because the call returns its result only
 * when the pay flow ends. It then hands the returned map to PayResultCallback on the Android main
 * thread. The handler supplies getResult and the bridge callback used there.
 */
package com.alibaba.wireless.lst.pay;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class PayTaskRunnable implements Runnable {
    public final Activity activity;
    public final String url;
    public final WVCallBackContext callback;
    public final TBWVPayPasswrdValidateHandler handler;

    public PayTaskRunnable(TBWVPayPasswrdValidateHandler handler,
                           Activity activity,
                           String url,
                           WVCallBackContext callback) {

        this.handler = handler;
        this.activity = activity;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        PayTask task = new PayTask(activity);
        // PayResultCallback reads the returned map through its resultStatus, memo and result keys.
        Map<String, String> result = task.payV2(url, true);

        // Result handling moves back to the main thread before the bridge callback is touched.
        AndroidSchedulers.mainThread()
                .createWorker()
                .schedule(new PayResultCallback(this, result));
    }
}
