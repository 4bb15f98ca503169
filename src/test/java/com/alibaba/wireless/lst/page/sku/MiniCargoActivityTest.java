package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.lst.page.category.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.sku.view.SkuCartCalculator;
import mtopsdk.mtop.intf.MtopStandIn;
import trade.sku.dx.parser.DecimalExpressionParser;
import start.StartTest;

/**
 * The add-to-cart sheet's launcher: it loads the offer and opens the sheet with the offer's property
 * group and empty cart totals (or the plain cart page for an offer without one); a failed load shows
 * a tip and closes. The sheet's unit prices follow the offer's price ladder.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniCargoActivityTest {

    private static final String API = "mtop.1688.lstm.offer.detail.get";

    @Before
    @After
    public void reset() {
        new StartTest().signOut();
    }

    private MiniCargoActivity openAndWait() throws InterruptedException {
        StartTest.startLaunchJobs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniCargoActivity.class);
        intent.putExtra("offerId", "100");
        MiniCargoActivity activity = Robolectric.buildActivity(MiniCargoActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void anOfferWithPropertiesOpensTheSheetWithEmptyTotals() throws Exception {
        MtopStandIn.put(API, "4.0", "{\"model\":{\"offerId\":\"100\",\"propGroup\":{\"prop\":{\"name\":\"颜色\"}}}}");

        assertTrue(openAndWait().isFinishing());

        Intent sheet = StartTest.await(SkuTurboDialog.class);
        assertEquals("lst_page_turbo_cargo", sheet.getData().getHost());
        assertEquals("lst_add_cargo", sheet.getStringExtra("tx_id"));
        JSONObject data = JSON.parseObject(sheet.getStringExtra("json")).getJSONObject("data");
        assertEquals("颜色", data.getJSONObject("prop").getString("name"));
        assertNotNull(data.getJSONObject("addCargoOfferDict"));
        assertEquals("0", data.getString("totalCount"));
    }

    @Test
    public void anOfferWithoutPropertiesOpensTheCartPage() throws Exception {
        MtopStandIn.put(API, "4.0", "{\"model\":{\"offerId\":\"100\",\"offerTitle\":\"牛奶\"}}");

        openAndWait();

        Intent sheet = StartTest.await(SkuDialog.class);
        assertEquals("lst_page_native_cargo", sheet.getData().getHost());
        assertEquals("100", sheet.getStringExtra("OFFER_ID"));
    }

    @Test
    public void aFailedLoadShowsATipAndCloses() throws Exception {
        MtopStandIn.putError(API, "4.0", "FAIL_BIZ_OFFER_GONE", "商品已下架");

        assertTrue(openAndWait().isFinishing());

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aSuccessWithoutDataShowsATipAndCloses() throws Exception {
        MtopStandIn.put(API, "4.0", "{\"ret\":[\"SUCCESS::ok\"]}");

        assertTrue(openAndWait().isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unitPricesFollowTheLadderAndTotalsAddUp() {
        JSONObject offer = JSON.parseObject("{\"price\":\"5\",\"multiGearPriceModelList\":["
                + "{\"countAt\":1,\"promotionPrice\":\"4.5\"},{\"countAt\":10,\"promotionPrice\":\"4\"}]}");
        DecimalExpressionParser parser = new DecimalExpressionParser();

        assertEquals("4.5", parser.evalWithArgs(new Object[]{offer, "3"}, null));
        assertEquals("4", parser.evalWithArgs(new Object[]{offer, "12"}, null));
        assertEquals("5", parser.evalWithArgs(new Object[]{offer, "0"}, null));
        assertEquals(new BigDecimal("5"), SkuCartCalculator.getUnitPrice(JSON.parseObject("{\"price\":\"5\"}"), 2));
        assertEquals("", parser.evalWithArgs(new Object[]{new JSONObject(), "2"}, null));

        JSONObject cart = new JSONObject();
        JSONObject a = (JSONObject) offer.clone();
        a.put("quantity", "12");
        cart.put("a", a);
        JSONObject b = JSON.parseObject("{\"price\":\"2.5\",\"quantity\":\"2\"}");
        cart.put("b", b);
        JSONObject summary = SkuCartCalculator.summarizeCargo(cart);
        assertEquals("14", summary.getString("totalCount"));
        assertEquals("53", summary.getString("totalPrice"));
    }

    @Test
    public void theQuotaPriceIsSharedByTheSelectedSkus() throws Exception {
        MtopStandIn.put(API, "4.0", "{\"model\":{\"offerId\":\"100\",\"unit\":\"瓶\",\"limitType\":\"lstedlp\",\"edlpLimitCount\":3,"
                + "\"skuProps\":[{\"name\":\"口味\",\"value\":[{\"name\":\"A\"},{\"name\":\"B\"}]}],\"skuInfos\":["
                + "{\"specId\":\"s1\",\"price\":\"10\",\"discountPrice\":\"8\",\"effectiveStock\":\"100\",\"propValue\":[{\"name\":\"A\"}]},"
                + "{\"specId\":\"s2\",\"price\":\"10\",\"discountPrice\":\"8\",\"effectiveStock\":\"100\",\"propValue\":[{\"name\":\"B\"}]}]}}");
        // two of each sku already chosen for this offer
        SkuOptState.OfferOptState chosen = SkuOptState.getInstance().getOrCreate(100L);
        chosen.obtainItemState("s1", null, "A", null).num = 2;
        chosen.obtainItemState("s2", null, "B", null).num = 2;
        try {
            StartTest.startLaunchJobs();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkuDialog.class).putExtra("OFFER_ID", "100");
            SkuDialog sheet = Robolectric.buildActivity(SkuDialog.class, intent).setup().get();
            TextView total = sheet.findViewById(R.id.p_sku_dialog_total);
            for (int i = 0; i < 500 && !total.getText().toString().contains("¥"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // three at the quota price of 8, the fourth at 10
            assertEquals("共4瓶 合计¥34", total.getText().toString());
        } finally {
            SkuOptState.getInstance().clear(100L);
        }
    }
}
