package com.alibaba.wireless.lst.page.barcodecargo.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.lst.page.barcodecargo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.UserManager;
import app.compare.ui.launch.CompareCallback;
import app.compare.ui.launch.InboundCompareHelper;
import app.compare.ui.launch.PriceCompareHelper;
import app.nav.router.RouteRegistry;
import app.service3.ServiceManager;
import app.util3.AppContext;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The barcode page's "shoot a sheet to compare prices" tab: the compare scene opens the shot page
 * (UploadCargoPicFragment) with the price flow, whose shot goes to the price comparison page; the
 * inbound scene opens it with the inbound flow and its own tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class ComparePricePageTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        RouteRegistry.originalUri = null;
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        RouteRegistry.originalUri = null;
        MtopStandIn.reset();
    }

    private BarcodeCargoActivity open(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), BarcodeCargoActivity.class.getName());
        BarcodeCargoActivity activity = Robolectric.buildActivity(BarcodeCargoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theCompareSceneShowsTheShotPageWhoseShotOpensThePriceComparison() {
        BarcodeCargoActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("router://lst_page_barcode_cargo?scene=comparePrice")));

        assertEquals("comparePrice", activity.mCurrentScene.scene);
        UploadCargoPicFragment page = (UploadCargoPicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("comparePrice");
        assertTrue(page.isAdded());
        assertTrue(page.processor instanceof PriceCompareHelper);
        View root = page.getView();
        assertEquals(View.VISIBLE, page.mAlignmentView.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.compare_price_tutorial).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ruku_price_tutorial).getVisibility());
        assertEquals("单据四角和边框对齐\n条码和单价拍摄清晰",
                ((TextView) root.findViewById(R.id.compare_price_uploading_tip)).getText().toString());

        // The shot goes out as base64 (the default): through the GarsaVex cache, not the link.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        assertTrue(page.processor.recognize(shot, 1000L).toBlocking().first());
        assertTrue(CompareCallback.ImageEncoder.useBase64);
        Uri opened = Uri.parse(RouteRegistry.originalUri);
        assertEquals("ui.market.example", opened.getHost());
        assertEquals("/scan/priceComparison", opened.getPath());
        assertEquals("1000", opened.getQueryParameter("startTime"));
        assertEquals(null, opened.getQueryParameter("images"));
        JSONArray images = JSON.parseArray((String) GarsaVex.getCache().get("images"));
        assertTrue(images.getJSONObject(0).getString("imgBase64").length() > 0);
    }

    @Test
    public void theInboundSceneShowsTheShotPageWithTheInboundFlowAndItsTutorial() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_barcode_cargo?scene=inbound"));
        intent.putExtra("scene", "inbound");
        intent.putExtra("refUrl", "router://lst_page_inbound_result");
        BarcodeCargoActivity activity = open(intent);

        assertEquals("inbound", activity.mCurrentScene.scene);
        UploadCargoPicFragment page = (UploadCargoPicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("inbound");
        assertTrue(page.processor instanceof InboundCompareHelper);
        View tutorial = page.getView().findViewById(R.id.ruku_price_tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.compare_price_tutorial).getVisibility());

        tutorial.performClick();
        assertEquals("https://pages.shop.example/wow/rt/act/m-ocr-inbound-help", RouteRegistry.originalUri);
    }
}
