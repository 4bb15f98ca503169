/*
 * A chain step for scan-for-result mode, used when the launching intent's data has
 * scanForResult=true. It packs the text and a qr or bar label into one intent, broadcasts that
 * intent locally, sets it as the activity result, and finishes the activity, which ends the chain.
 * In any other case the result goes on to the next handler.
 */
package com.alipay.android.phone.lst.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class ScanForResultHandler implements ScanResultProcess.ScanResultHandler {
    public Activity activity;

    public Intent intent;

    public ScanForResultHandler(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult maScanResult) {
        if (null == intent || null == intent.getData() || !TextUtils.equals("true", intent
                .getData().getQueryParameter("scanForResult"))) {
            chain.chain(maScanResult);
            return;
        }
        Intent res = new Intent();
        res.setAction("com.mmc.scan.result");
        res.putExtra("result", maScanResult.text);
        // Every type other than QR is labelled bar.
        res.putExtra("type", maScanResult.type == MaScanType.QR ? "qr" : "bar");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(res);
        this.activity.setResult(Activity.RESULT_OK, res);
        this.activity.finish();

    }
}
