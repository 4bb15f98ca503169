/*
 * Carries one pay call's context from AlipaySupport.runPayTask to a background thread. There, run
 * calls the SDK's payV2 with the signed order string, waits for its result map, and hands it to
 * PayTaskCallback on the Android main thread, which reads these package-private fields.
 */
package app.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import app.payment.AuthCallback2;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class PayTaskRunnable implements Runnable {
    final AlipaySupport owner;
    final Activity activity;
    final String payInfo;
    final AuthCallback2 callback;
    final String payType;
    final String uuid;

    public PayTaskRunnable(AlipaySupport owner, Activity activity, String payInfo, AuthCallback2 callback, String payType, String uuid) {
        this.owner = owner;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
        this.payType = payType;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);

        // The second argument, true, asks the SDK to show its own loading UI while paying.
        final Map result = alipay.payV2(payInfo, true);

        AndroidSchedulers.mainThread().createWorker().schedule(new PayTaskCallback(this, result));
    }
}
