package trade.confirmreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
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

import app.payment.AuthCallback2;
import app.payment.AuthLauncher;
import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * Confirming the receipt of an order's goods: the lines come as one rounded card, a tap on each
 * line selects it (all tapped selects all), nothing selected asks the user to choose, a line in
 * refund asks first, and the confirmation goes out only after the Alipay check, with its token.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmReceiptPresenterTest {

    private static final String QUERY_API = "com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    private static final String SUBMIT_API = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";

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

    private final List<Object[]> launches = new ArrayList<>();
    private ReceiptScreen screen;
    private ConfirmReceiptPresenter presenter;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        AuthLauncher auth = (AuthLauncher) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AuthLauncher.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "checkPwd":
                            launches.add(args);
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
        ServiceManager.getInstance().register(AuthLauncher.class, auth);
        screen = Robolectric.buildActivity(ReceiptScreen.class).setup().get();
        presenter = new ConfirmReceiptPresenter(screen);
        presenter.init();
    }

    @After
    public void tearDown() {
        presenter.destroy();
        ServiceManager.instance = new ServiceManager();
        ServiceManager.getInstance().services.remove(AuthLauncher.class.getCanonicalName());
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
        assertTrue(launches.isEmpty());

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

    @Test
    public void aLineInRefundAsksFirstAndTheConfirmationCarriesTheCheckToken() throws Exception {
        queryLines("{\"orderEntryId\":\"11\",\"productName\":\"矿泉水\"},"
                + "{\"orderEntryId\":\"12\",\"productName\":\"面包\",\"refundProcess\":\"refunding\"}");
        presenter.selectAllGoods(true);

        presenter.submitReceiptList(new SubmitReceiptListRequest("g1", "900"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(launches.isEmpty());

        warning.findViewById(com.alibaba.wireless.widget.R.id.bottom_button2).performClick();
        assertEquals(1, launches.size());
        Object[] launch = launches.get(0);
        assertEquals("1", launch[1]);
        assertEquals("common", launch[3]);
        String requestId = (String) launch[2];

        MtopStandIn.put(SUBMIT_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"true\"}}}");
        ((AuthCallback2) launch[5]).onPaySuccess(screen, "9000", URLEncoder.encode("{\"token\":\"tk1\"}", "UTF-8"), "");
        waitFor(() -> !screen.results.isEmpty());

        String sent = MtopStandIn.lastCall(SUBMIT_API).data;
        assertTrue(sent, sent.contains("tk1"));
        assertTrue(sent, sent.contains(requestId));
        assertTrue(sent, sent.contains("11,12"));
        assertEquals(Boolean.TRUE, screen.results.get(0)[0]);
        assertNull(screen.results.get(0)[1]);

        // A check the user cancelled (6001) tells the screen nothing; any other failure its message.
        AuthCallback2 callback = (AuthCallback2) launch[5];
        callback.onPayFailed(screen, "6001", null, null, null);
        assertEquals(1, screen.results.size());
        callback.onPayFailed(screen, "4000", "系统繁忙", null, null);
        assertEquals(2, screen.results.size());
        assertFalse((Boolean) screen.results.get(1)[0]);
        assertEquals("系统繁忙", screen.results.get(1)[1]);
    }
}
