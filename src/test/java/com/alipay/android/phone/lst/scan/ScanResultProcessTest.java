package com.alipay.android.phone.lst.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan result chain: a page that passes a refUrl gets the code sent to it; otherwise a QR
 * code is opened as a url, and a bar code goes on down the chain.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultProcessTest {

    private static MaScanResult result(MaScanType type, String text) {
        MaScanResult result = new MaScanResult();
        result.type = type;
        result.text = text;
        return result;
    }

    @Test
    public void resultsAreRoutedByRefUrlThenByKind() {
        final List<String> opened = new ArrayList<>();
        Router router = new Router() {
            @Override
            public void router(String url) {
                opened.add(url);
            }
        };
        final List<String> reachedEnd = new ArrayList<>();
        ScanResultProcess.ScanResultHandler last = new ScanResultProcess.ScanResultHandler() {
            @Override
            public void handle(ScanResultProcess.Chain chain, MaScanResult maScanResult) {
                reachedEnd.add(maScanResult.text);
            }
        };

        Intent withRef = new Intent(Intent.ACTION_VIEW, Uri.parse("lst://scan?refUrl=https%3A%2F%2Fshop.example%2Fgoods"));
        ScanResultProcess process = new ScanResultProcess();
        process.addScanResultHandler(new ScanResultThenNavHandler(withRef, router));
        process.addScanResultHandler(new QRScannedHandler(withRef, router));
        process.addScanResultHandler(last);
        process.process(result(MaScanType.PRODUCT, "6901234567892"));
        assertEquals("https://shop.example/goods?text=6901234567892&type=bar", opened.get(0));

        Intent plain = new Intent(Intent.ACTION_VIEW, Uri.parse("lst://scan"));
        process = new ScanResultProcess();
        process.addScanResultHandler(new ScanResultThenNavHandler(plain, router));
        process.addScanResultHandler(new QRScannedHandler(plain, router));
        process.addScanResultHandler(last);
        process.process(result(MaScanType.QR, "https://shop.example/qr"));
        process.process(result(MaScanType.PRODUCT, "123"));
        assertEquals(2, opened.size());
        assertEquals("https://shop.example/qr", opened.get(1));
        assertEquals("123", reachedEnd.get(0));
    }
}
