package com.alibaba.wireless.lst.page.trade.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.trade.items.AddFeedbackItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.service3.ServiceManager;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.util3.AppContext;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The order detail page: without a group id in its link it closes; a pending order's feedback
 * row keeps its typed draft when its view is rebound to another order's row and back.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private static final String API = "mtop.alibaba.lsttrade.order.lstorderlist.multirolequerydetail";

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

    private OrderDetailActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static void await(OrderDetailActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && activity.mExtraView.state == NetResultView.STATE_LOADING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anOrderOfTwoGoodsShowsItsRows() throws Exception {
        String goods = "{\"orderEntryId\":\"e%s\",\"productName\":\"goods %s\",\"quantity\":1,\"price\":500}";
        MtopStandIn.put(API, "1.0", "{\"model\":{\"groupId\":\"g1\",\"status\":\"success\",\"statusText\":\"done\","
                + "\"orderOperationVOList\":[],\"orderWarehouseEntryVOList\":[{\"warehouseName\":\"store\",\"orderEntryVOList\":["
                + String.format(goods, 1, 1) + "," + String.format(goods, 2, 2) + "]}]}}");
        OrderDetailActivity activity = open("router://lst_page_order_detail?groupId=g1");
        await(activity);

        assertEquals(NetResultView.STATE_GONE, activity.mExtraView.state);
        assertTrue(activity.mRecyclerView.getAdapter().getItemCount() > 4);
        assertTrue(activity.mRecyclerView.getChildCount() > 2);
    }

    @Test
    public void aRechargeOrderWithoutAReceiverShowsItsAccount() throws Exception {
        String goods = "{\"orderEntryId\":\"e%s\",\"productName\":\"card %s\",\"quantity\":1,\"price\":5000}";
        MtopStandIn.put(API, "1.0", "{\"model\":{\"groupId\":\"g2\",\"status\":\"success\",\"statusText\":\"done\","
                + "\"virtualRechargeAccount\":\"13800001111\",\"orderOperationVOList\":[],\"orderWarehouseEntryVOList\":["
                + "{\"warehouseName\":\"store\",\"orderEntryVOList\":[" + String.format(goods, 1, 1) + "," + String.format(goods, 2, 2) + "]}]}}");
        OrderDetailActivity activity = open("router://lst_page_order_detail?groupId=g2");
        await(activity);

        String shown = null;
        for (int i = 0; i < activity.mRecyclerView.getChildCount(); i++) {
            TextView info = activity.mRecyclerView.getChildAt(i).findViewById(R.id.text_receiver_info);
            if (info != null) {
                shown = info.getText().toString();
            }
        }
        assertEquals("充值账号：13800001111", shown);
    }

    @Test
    public void aTapWhileThePromotionPanelSlidesOutLeavesThePanelWorking() throws Exception {
        MtopStandIn.put(API, "1.0", "{\"model\":{\"groupId\":\"g3\",\"status\":\"success\",\"statusText\":\"done\","
                + "\"orderOperationVOList\":[],\"orderWarehouseEntryVOList\":[{\"warehouseName\":\"store\",\"orderEntryVOList\":["
                + "{\"orderEntryId\":\"e1\",\"productName\":\"goods\",\"quantity\":1,\"price\":500}]}],"
                + "\"orderGroupFeeVO\":{},\"orderGroupPromotionInfo\":{\"discountDetail\":{\"button\":\"details\"}}}}");
        OrderDetailActivity activity = open("router://lst_page_order_detail?groupId=g3");
        await(activity);

        activity.mPromotionAbstract.performClick();
        activity.mPromotionAbstract.performClick();
        activity.mPromotionAbstract.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.mPromotionAbstract.performClick();
        assertTrue(activity.mPromotionDialogView.isHasShowDialog());
    }

    @Test
    public void aFeedbackRowReboundToAnotherOrderKeepsTheFirstOrdersDraft() throws Exception {
        String store = "{\"warehouseName\":\"store %s\",\"orderIdArray\":\"o%s\",\"orderEntryVOList\":["
                + "{\"orderEntryId\":\"e%s\",\"productName\":\"goods\",\"quantity\":1,\"price\":500}]}";
        MtopStandIn.put(API, "1.0", "{\"model\":{\"groupId\":\"g4\",\"status\":\"pending\",\"statusText\":\"waiting\","
                + "\"orderOperationVOList\":[],\"orderWarehouseEntryVOList\":[" + String.format(store, 1, 1, 1) + ","
                + String.format(store, 2, 2, 2) + "]}}");
        OrderDetailActivity activity = open("router://lst_page_order_detail?groupId=g4");
        await(activity);
        FlexibleAdapter adapter = (FlexibleAdapter) activity.mRecyclerView.getAdapter();
        List<Integer> feedbackRows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AddFeedbackItem) {
                feedbackRows.add(i);
            }
        }
        assertEquals(2, feedbackRows.size());

        RecyclerView.ViewHolder row = adapter.createViewHolder(activity.mRecyclerView, adapter.getItemViewType(feedbackRows.get(0)));
        adapter.bindViewHolder(row, feedbackRows.get(0));
        EditText input = row.itemView.findViewById(R.id.text_add_feedback);
        input.setText("after 6pm");
        adapter.bindViewHolder(row, feedbackRows.get(1));
        adapter.bindViewHolder(row, feedbackRows.get(0));

        assertEquals("after 6pm", input.getText().toString());
    }

    @Test
    public void withoutAGroupIdThePageCloses() {
        assertTrue(open(null).isFinishing());
    }
}
