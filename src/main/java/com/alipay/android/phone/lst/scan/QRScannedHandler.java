/*
 * A chain step for QR codes. Unless the launching intent's data carries scanForResult=true, it
 * sends a QR result's text to the router and stops the chain. Other code types, and every result
 * in scan-for-result mode, go on to the next handler.
 */
package com.alipay.android.phone.lst.scan;

import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class QRScannedHandler implements ScanResultProcess.ScanResultHandler {

    public Intent intent;

    public Router router;

    public QRScannedHandler(Intent intent, Router router) {
        this.intent = intent;
        this.router = router;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult maScanResult) {
        if (null == intent || null == intent.getData() || !TextUtils.equals("true", intent
                .getData().getQueryParameter("scanForResult"))) {
            if (maScanResult.type == MaScanType.QR) {
                String url = maScanResult.text;
                router.router(url);
                return;
            }
        }
        chain.chain(maScanResult);
    }
}
