package com.alibaba.wireless.lst.page.placeorder.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import app.util3.AppContext;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The place-order page: opened with the cart's order param it asks the order service to render the
 * order, and shows the error view when that fails; without a param it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private PlaceOrderActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
    }

    @Test
    public void anOrderThatCannotBeRenderedShowsTheErrorView() throws Exception {
        PlaceOrderActivity activity = open("router://lst_page_place_order?param=" + Uri.encode("[{\"offerId\":\"1\",\"quantity\":2}]"));
        NetResultView result = activity.findViewById(R.id.extra_view);
        for (int i = 0; i < 500 && result.state != NetResultView.STATE_ERROR; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(activity.isFinishing());
        assertFalse(MtopStandIn.calls().isEmpty());
        assertEquals(NetResultView.STATE_ERROR, result.state);
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
    }

    @Test
    public void aRenderedOrderShowsItsRowsAndSummaryAndTheButtonSubmitsIt() throws Exception {
        String sku = "{\"cargoKey\":\"k%s\",\"status\":true,\"offerId\":\"%s\",\"name\":\"offer %s\",\"quantity\":\"1\",\"unitPrice\":500}";
        MtopStandIn.put("mtop.lst.makeorder.view", "1.0", "{\"model\":{\"msgCode\":\"SUCCESS\",\"cargoCount\":\"2\","
                + "\"cargoQuantitySum\":\"2\",\"sumPayment\":1000,\"mutilOrderPublicDataAdaptModel\":{\"viewTraceId\":\"t1\"},\"warehouseViewAdaptModelList\":[{\"warehouseEntryViewAdaptModelList\":"
                + "[{\"warehouseAdaptModel\":{\"storeName\":\"store\"},\"offerCargoGroupedByLogisticsAdaptModelList\":[{\"offerCargoAdaptModelList\":["
                + String.format(sku, 1, 1, 1) + "," + String.format(sku, 2, 2, 2) + "]}]}]}]}}");
        PlaceOrderActivity activity = open("router://lst_page_placeorder/order?param=" + Uri.encode("[{\"offerId\":\"1\",\"quantity\":1}]"));
        NetResultView result = activity.findViewById(R.id.extra_view);
        for (int i = 0; i < 500 && result.state != NetResultView.STATE_GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.list_placeorder);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildCount() > 2);
        View panel = activity.findViewById(R.id.section_bottom_panel);
        assertEquals("10.00", ((android.widget.TextView) panel.findViewById(R.id.text_summery_price)).getText().toString());

        activity.findViewById(R.id.button_place_order).performClick();
        for (int i = 0; i < 500 && MtopStandIn.lastCall("mtop.lst.makeorder.commit") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MtopStandIn.lastCall("mtop.lst.makeorder.commit").data.contains("k2"));
    }

    @Test
    public void anOrderTheServerRefusesIsTrackedWithItsErrorCode() throws Exception {
        com.ut.mini.UTTracker.clearSentEvents();
        MtopStandIn.put("mtop.lst.makeorder.view", "1.0",
                "{\"model\":{\"msgCode\":\"FAIL\",\"msgInfo\":\"sold out\",\"errorAction\":\"reload\",\"errorCode\":\"E9\"}}");
        PlaceOrderActivity activity = open("router://lst_page_placeorder/order?param=" + Uri.encode("[{\"offerId\":\"1\",\"quantity\":1}]"));
        NetResultView result = activity.findViewById(R.id.extra_view);
        for (int i = 0; i < 500 && result.state != NetResultView.STATE_ERROR; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(com.ut.mini.UTTracker.getSentEvents().stream()
                .anyMatch(e -> "E9".equals(e.get("error_code")) && "reload".equals(e.get("error_action"))));
    }

    @Test
    public void theErrorButtonScrollsToTheFailingSkuNotTheFirst() throws Exception {
        StringBuilder skus = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            skus.append(i > 1 ? "," : "").append(String.format("{\"cargoKey\":\"k%s\",\"status\":%s,\"offerId\":\"%s\",\"name\":\"offer %s\","
                    + "\"quantity\":\"1\",\"unitPrice\":500}", i, i != 5, i, i));
        }
        MtopStandIn.put("mtop.lst.makeorder.view", "1.0", "{\"model\":{\"msgCode\":\"SUCCESS\",\"sumPayment\":3000,\"warehouseViewAdaptModelList\":"
                + "[{\"warehouseEntryViewAdaptModelList\":[{\"warehouseAdaptModel\":{\"storeName\":\"store\"},\"offerCargoGroupedByLogisticsAdaptModelList\":"
                + "[{\"offerCargoAdaptModelList\":[" + skus + "]}]}]}]}}");
        PlaceOrderActivity activity = open("router://lst_page_placeorder/order?param=" + Uri.encode("[{\"offerId\":\"1\",\"quantity\":1}]"));
        NetResultView result = activity.findViewById(R.id.extra_view);
        for (int i = 0; i < 500 && result.state != NetResultView.STATE_GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int failing = -1;
        for (int i = 0, sku = 0; i < activity.mAdapter.getItemCount() && failing < 0; i++) {
            if (activity.mAdapter.getItem(i) instanceof app.placeorder.detail.SkuOrderItem && ++sku == 5) {
                failing = i;
            }
        }

        activity.findViewById(R.id.text_error_button).performClick();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.list_placeorder);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        assertEquals(failing, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    public void withoutAnOrderParamThePageCloses() {
        assertTrue(open("router://lst_page_place_order").isFinishing());
    }
}
