package trade.confirmreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * Confirming the receipt of an order's goods: the lines come as one rounded card, a tap on each
 * line selects it (all tapped selects all), nothing selected asks the user to choose, a line in
 * refund asks first, and the confirmation goes out only after the Alipay check (the program's
 * registered Alipay service over the Alipay SDK stand-in), with its token.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmReceiptPresenterTest {

    private static final String QUERY_API = "com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    private static final String SUBMIT_API = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";
    private static final String SIGN_API = "mtop.alibaba.lsttrade.alipay.sign";

    /** The confirm receipt screen as the presenter sees it: an Activity that is its ReceiptView. */
    public static class ReceiptScreen extends Activity implements ReceiptView {
        List<AbstractFlexibleItem> rows;
        String listError;
        Boolean allSelected;
        int askedToChoose;
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void updateReceiptGoodsList(List<AbstractFlexibleItem> receiptGoodsItems) {
            rows = receiptGoodsItems;
        }

        @Override
        public void onErrorReceiptGoodsList(String errorMsg) {
            listError = errorMsg;
        }

        @Override
        public void reload() {
        }

        @Override
        public void setSelectAllGoods(boolean selectedState) {
            allSelected = selectedState;
        }

        @Override
        public void unSelectAnyGoods() {
            askedToChoose++;
        }

        @Override
        public void updateReceiptsGoodsListSelectState() {
        }

        @Override
        public void submitConfirmReceiptResult(Boolean isSuccess, String reason) {
            results.add(new Object[]{isSuccess, reason});
        }
    }

    private ReceiptScreen screen;
    private ConfirmReceiptPresenter presenter;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        AppMonitor.records.clear();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(ReceiptScreen.class).setup().get();
        presenter = new ConfirmReceiptPresenter(screen);
        presenter.init();
    }

    @After
    public void tearDown() {
        presenter.destroy();
        ServiceManager.instance = new ServiceManager();
        PayTask.answers.clear();
        MtopStandIn.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void queryLines(String lines) throws InterruptedException {
        MtopStandIn.put(QUERY_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"true\","
                + "\"bizData\":{\"orderEntryVOList\":[" + lines + "]}}}}");
        QueryReceiptListRequest request = new QueryReceiptListRequest();
        request.orderId = "900";
        presenter.queryReceiptList(request);
        waitFor(() -> screen.rows != null);
    }

    @Test
    public void linesComeAsOneCardAndTappingEachSelectsAll() throws Exception {
        queryLines("{\"orderEntryId\":\"11\",\"productName\":\"矿泉水\",\"price\":250,\"unit\":\"瓶\",\"quantity\":2},"
                + "{\"orderEntryId\":\"12\",\"productName\":\"面包\"},{\"orderEntryId\":\"13\",\"productName\":\"牛奶\"}");

        assertEquals(3, screen.rows.size());
        assertEquals(CornerStyleType.ONLY_TOP, ((ReceiptOrderAdapterItem) screen.rows.get(0)).cornerStyle);
        assertEquals(CornerStyleType.NO_CORNER, ((ReceiptOrderAdapterItem) screen.rows.get(1)).cornerStyle);
        assertEquals(CornerStyleType.ONLY_BOTTOM, ((ReceiptOrderAdapterItem) screen.rows.get(2)).cornerStyle);

        presenter.submitReceiptList(new SubmitReceiptListRequest("g1", "900"));
        assertEquals(1, screen.askedToChoose);
        assertNull(MtopStandIn.lastCall(SIGN_API));

        FlexibleAdapter<IFlexible> adapter = new FlexibleAdapter<IFlexible>(new ArrayList<IFlexible>(screen.rows));
        FrameLayout parent = new FrameLayout(screen);
        for (int i = 0; i < screen.rows.size(); i++) {
            ReceiptOrderAdapterItem row = (ReceiptOrderAdapterItem) screen.rows.get(i);
            RecyclerView.ViewHolder holder = row.createViewHolder(adapter, LayoutInflater.from(screen), parent);
            row.bindViewHolder(adapter, holder, i, new ArrayList());
            if (i == 0) {
                assertEquals("矿泉水", ((TextView) holder.itemView.findViewById(R.id.order_receipt_item_name)).getText().toString());
                assertEquals("x2", ((TextView) holder.itemView.findViewById(R.id.order_receipt_item_quantity)).getText().toString());
            }
            holder.itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i == 2, screen.allSelected);
        }
    }

    /** Submits the selected lines and confirms the refund warning: the program's Alipay check starts. */
    private void submitAndConfirm() {
        presenter.submitReceiptList(new SubmitReceiptListRequest("g1", "900"));
        ShadowDialog.getLatestDialog().findViewById(com.alibaba.wireless.widget.R.id.bottom_button2).performClick();
    }

    private static Map<String, String> alipay(String status, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("memo", memo);
        return answer;
    }

    @Test
    public void aLineInRefundAsksFirstAndTheConfirmationCarriesTheCheckToken() throws Exception {
        queryLines("{\"orderEntryId\":\"11\",\"productName\":\"矿泉水\"},"
                + "{\"orderEntryId\":\"12\",\"productName\":\"面包\",\"refundProcess\":\"refunding\"}");
        presenter.selectAllGoods(true);

        presenter.submitReceiptList(new SubmitReceiptListRequest("g1", "900"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(MtopStandIn.lastCall(SIGN_API));

        // The program's Alipay service has the server sign the check and hands it to the Alipay SDK,
        // whose own answer (the user left the cashier, 6001) tells the screen nothing.
        MtopStandIn.put(SIGN_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"signSuccess\":true,\"result\":\"signed-1\"}}}");
        ShadowDialog.getLatestDialog().findViewById(com.alibaba.wireless.widget.R.id.bottom_button2).performClick();
        waitFor(() -> AppMonitor.records.stream().anyMatch(r -> "6001".equals(r.fields.get("errorCode"))));
        JSONObject sign = JSON.parseObject(MtopStandIn.lastCall(SIGN_API).data);
        assertEquals("1", sign.getString("orderId"));
        assertEquals("common", sign.getString("sceneType"));
        assertTrue(screen.results.isEmpty());

        // Any other failure tells its message.
        PayTask.answers.put("signed-1", alipay("4000", "系统繁忙"));
        submitAndConfirm();
        waitFor(() -> !screen.results.isEmpty());
        assertFalse((Boolean) screen.results.get(0)[0]);
        assertEquals("系统繁忙", screen.results.get(0)[1]);

        PayTask.answers.put("signed-1", alipay("9000", URLEncoder.encode("{\"token\":\"tk1\"}", "UTF-8")));
        MtopStandIn.put(SUBMIT_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"true\"}}}");
        submitAndConfirm();
        waitFor(() -> screen.results.size() > 1);

        String sent = MtopStandIn.lastCall(SUBMIT_API).data;
        assertTrue(sent, sent.contains("tk1"));
        assertTrue(sent, sent.contains(JSON.parseObject(MtopStandIn.lastCall(SIGN_API).data).getString("uuid")));
        assertTrue(sent, sent.contains("11,12"));
        assertEquals(Boolean.TRUE, screen.results.get(1)[0]);
        assertNull(screen.results.get(1)[1]);
    }
}
