package com.alibaba.wireless.lstretailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import d.c.f.j0.c.match.ActivityResolver;

import app.log.LogConfig;

import com.alibaba.wireless.lst.page.sku.MiniCargoActivity;
import start.StartTest;

/**
 * The app's scanner as the web pages' scan bridge opens it (router://lst_page_ma?scanBridge=...): a
 * code of the asked kind goes back to the page as the result; without a bridge a scanned link
 * opens where it points.
 */
@RunWith(RobolectricTestRunner.class)
public class LstretailerMaActivityTest {

    @Before
    public void start() throws InterruptedException {
        reset();
        StartTest.startLaunchJobs();
    }

    @After
    public void reset() {
        new StartTest().signOut();
    }

    private LstretailerMaActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(RuntimeEnvironment.getApplication(), LstretailerMaActivity.class.getName());
        LstretailerMaActivity activity = Robolectric.buildActivity(LstretailerMaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aTypedBarcodeGoesBackToTheBarcodeBridge() {
        ResolveInfo page = ActivityResolver.resolveByUri("router://lst_page_ma?scanBridge=barScan");
        assertEquals(LstretailerMaActivity.class.getName(), page.activityInfo.name);

        LstretailerMaActivity activity = open("router://lst_page_ma?scanBridge=barScan");
        assertEquals(LstretailerMaActivity.FROMBARJSBRIDGE, activity.mFromJsBridge);

        EditText input = activity.findViewById(R.id.et_barcode);
        input.setText("6901234567892");
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("GoodsBarcode", shadow.getResultIntent().getStringExtra("type"));
        assertEquals("6901234567892", shadow.getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQrCodeOnTheBarcodeBridgeIsNotReturnedAndScanningGoesOn() {
        LstretailerMaActivity activity = open("router://lst_page_ma?scanBridge=barScan");

        assertTrue(activity.handleMaResult(new MaResult(MaType.QR, "https://m.example/page")));
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutABridgeAScannedOfferCodeOpensTheOffersAddToCartSheet() throws Exception {
        LstretailerMaActivity activity = open("router://lst_page_ma");
        assertEquals(LstretailerMaActivity.NOTFROMJSBRIDGE, activity.mFromJsBridge);

        assertTrue(activity.handleMaResult(new MaResult(MaType.QR, "detail://554433")));
        assertTrue(activity.isFinishing());
        // The program's navigation opens the add-to-cart launcher with the offer.
        Intent sheet = StartTest.await(MiniCargoActivity.class);
        assertEquals("lst_page_mini_cargo", sheet.getData().getHost());
        assertEquals("554433", sheet.getStringExtra("OFFER_ID"));
    }

    @Test
    public void aPhoneNumberCodeScannedInADebugBuildLeavesTheScannerOpen() {
        boolean logging = LogConfig.isEnabled();
        // A debug build turns logging on at launch (AppConfigJob, DebugJob).
        LogConfig.setEnabled(true);
        try {
            LstretailerMaActivity activity = open("router://lst_page_ma");
            assertFalse(activity.handleMaResult(new MaResult(MaType.QR, "tel:4001234567")));
            assertFalse(activity.isFinishing());
        } finally {
            LogConfig.setEnabled(logging);
        }
    }
}
