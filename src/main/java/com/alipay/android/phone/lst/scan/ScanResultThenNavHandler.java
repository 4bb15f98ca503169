/*
 * A chain step that checks the launching intent's data for a non-empty refUrl. If one is present,
 * it appends the scan text and a qr or bar label to refUrl as query parameters and routes to the
 * new URL, which ends the chain. Without data or without refUrl, the result goes on to the next
 * handler.
 */
package com.alipay.android.phone.lst.scan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class ScanResultThenNavHandler implements ScanResultProcess.ScanResultHandler {

    public Intent intent;

    public Router router;

    public ScanResultThenNavHandler(Intent intent, Router router) {
        this.intent = intent;
        this.router = router;
    }

    @Override
    public void handle(ScanResultProcess.Chain chain, MaScanResult maScanResult) {
        if (null == intent || null == intent.getData()) {
            chain.chain(maScanResult);
            return;
        }
        String refUrl = intent.getData().getQueryParameter("refUrl");
        if (TextUtils.isEmpty(refUrl)) {
            chain.chain(maScanResult);
            return;
        }
        // Example: refUrl page?x=1 with QR text abc becomes page?x=1&text=abc&type=qr, and
        // Uri.Builder percent-encodes the text.
        String targetUrl = Uri.parse(refUrl).buildUpon().appendQueryParameter("text",
                maScanResult.text).appendQueryParameter("type", maScanResult.type == MaScanType
                .QR ? "qr" : "bar").build().toString();
        router.router(targetUrl);
    }
}
