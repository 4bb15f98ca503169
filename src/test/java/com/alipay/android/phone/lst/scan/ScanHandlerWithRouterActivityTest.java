package com.alipay.android.phone.lst.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.Router;
import app.router.interceptor.Interceptor2;

/**
 * The scanning screen that opens what it scans through the app's router: a page given a refUrl
 * opens it with the scanned text, a QR code opens its url, and a scan-for-result page hands the
 * text back instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHandlerWithRouterActivityTest {

    private final List<String> opened = new CopyOnWriteArrayList<>();
    private final Interceptor2<String, String> recorder = uri -> {
        opened.add(uri);
        return uri;
    };

    @Before
    public void setUp() {
        Router.getInstance().getInterceptors().uriInterceptors.add(0, recorder);
    }

    @After
    public void tearDown() {
        Router.getInstance().getInterceptors().uriInterceptors.remove(recorder);
    }

    private static ScanHandlerWithRouterActivity open(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanHandlerWithRouterActivity.class);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        return Robolectric.buildActivity(ScanHandlerWithRouterActivity.class, intent).setup().get();
    }

    private static MaScanResult scanned(MaScanType type, String text) {
        MaScanResult result = new MaScanResult();
        result.type = type;
        result.text = text;
        return result;
    }

    @Test
    public void aBarcodeOpensTheReferringPageWithTheScannedText() {
        ScanHandlerWithRouterActivity activity = open("lst://scan?refUrl=" + Uri.encode("https://m.example.com/shelf?from=scan"));
        activity.scanView.publishSubject.onNext(scanned(MaScanType.PRODUCT, "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        Uri target = Uri.parse(opened.get(0));
        assertEquals("m.example.com", target.getHost());
        assertEquals("scan", target.getQueryParameter("from"));
        assertEquals("6901234567892", target.getQueryParameter("text"));
        assertEquals("bar", target.getQueryParameter("type"));
    }

    @Test
    public void aQrCodeOpensItsUrl() {
        ScanHandlerWithRouterActivity activity = open(null);
        activity.scanView.publishSubject.onNext(scanned(MaScanType.QR, "https://m.example.com/offer/1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        assertEquals("https://m.example.com/offer/1", opened.get(0));
    }

    @Test
    public void aScanForResultPageHandsTheTextBack() {
        ScanHandlerWithRouterActivity activity = open("lst://scan?scanForResult=true");
        activity.scanView.publishSubject.onNext(scanned(MaScanType.QR, "https://m.example.com/offer/1"));

        assertTrue(opened.isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("qr", shadowOf(activity).getResultIntent().getStringExtra("type"));
    }
}
