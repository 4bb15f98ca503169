package com.alibaba.wireless.lstretailer.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.upgrade.model.DeliverAddressUpgradeHandler;
import com.alibaba.wireless.lstretailer.deliver.view.ChooseLogisticsCompanyView;
import com.alibaba.wireless.lstretailer.deliver.view.DeliverOrderEntriesMainView;
import com.taobao.login4android.Login;

import java.util.function.BooleanSupplier;

import logistics.db.LogisticsDao;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.dynamic.model.AddressCodeChangedEvent2;
import app.event2.EventBus2;
import app.login.listener.LoginSessionHolder;
import app.service3.ServiceManager;
import start.ProgramServices;
import start.StartTest;

/**
 * The delivery of one order: the screen shows the order once its info comes, the entry list
 * returns the entries checked to send, and the company list returns the company tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverOrderFlowTest {

    private static final String ORDER_API = "mtop.ali.MLogisticsOrderService.getOrderInfo";
    private static final String ENTRIES_API = "mtop.ali.MLogisticsOrderService.getOrderEntries";
    private static final String COMPANIES_API = "mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList";

    private Application app;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        ProgramServices.register(app);
        LogisticsDao.instance = null;
        LoginSessionHolder.instance = null;
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        ServiceManager.instance = new ServiceManager();
        LogisticsDao.instance = null;
        LoginSessionHolder.instance = null;
        new StartTest().signOut();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DeliverMainActivity openDelivery(String orderAnswer, java.util.function.Predicate<DeliverMainActivity> shown)
            throws InterruptedException {
        // A user signed in through the sign-in SDK starts the program: the screen asks for the order
        // only with the session's login token.
        new StartTest().signOut();
        Login.signIn("u1", "shop", "sid-u1");
        StartTest.startLaunchJobs();
        MtopStandIn.put(ORDER_API, "1.0", orderAnswer);
        Intent intent = new Intent(app, DeliverMainActivity.class).putExtra(DeliverMainActivity.KEY_ORDER_ID, "7");
        DeliverMainActivity activity = Robolectric.buildActivity(DeliverMainActivity.class, intent).setup().get();
        waitFor(() -> shown.test(activity));
        return activity;
    }

    @Test
    public void deliveryScreenShowsTheOrderAndAsksForACompanyFirst() throws Exception {
        DeliverMainActivity activity = openDelivery("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"id\":7,\"kinds\":2,"
                + "\"quantity\":3,\"unit\":\"箱\",\"receiverName\":\"王小二\",\"receiverAddress\":\"杭州市\","
                + "\"toMobile\":\"13800000000\",\"orderEntryIds\":\"11,12\"}}",
                a -> a.getOrderEntryIdsToSend() != null);

        assertTrue(MtopStandIn.lastCall(ORDER_API).data.contains("7"));
        assertEquals("王小二", ((TextView) activity.findViewById(R.id.tv_deliver_receiver_name)).getText().toString());
        assertEquals("3箱", ((TextView) activity.findViewById(R.id.tv_deliver_products_total_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.getConfirmButton().getVisibility());
        assertEquals("11,12", activity.getOrderEntryIdsToSend());

        activity.getConfirmButton().performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderWithoutIdIsShownAsEmptyWithoutTheConfirmButton() throws Exception {
        DeliverMainActivity activity = openDelivery("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"id\":0}}",
                a -> a.getConfirmButton().getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.getConfirmButton().getVisibility());
    }

    private DeliverOrderEntriesActivity openEntries(String chosenIds) throws InterruptedException {
        MtopStandIn.put(ENTRIES_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"wssCount\":2,\"wbrCount\":1,"
                + "\"wssGroup\":{\"g\":[{\"id\":11,\"quantity\":3,\"unit\":\"箱\"},{\"id\":12,\"quantity\":2.5,\"unit\":\"kg\"}]},"
                + "\"wbrGroup\":{\"g\":[{\"id\":13,\"quantity\":1,\"unit\":\"箱\"}]}}}");
        Intent intent = new Intent(app, DeliverOrderEntriesActivity.class)
                .putExtra(DeliverMainActivity.KEY_ORDER_ID, 7L)
                .putExtra(DeliverOrderEntriesActivity.KEY_CHOOSED_ORDER_ENTRY_IDS, chosenIds);
        DeliverOrderEntriesActivity activity = Robolectric.buildActivity(DeliverOrderEntriesActivity.class, intent).setup().get();
        DeliverOrderEntriesMainView view = activity.mV5DeliverOrderEntriesMainView;
        waitFor(() -> view.notSendAdapter.getCount() > 0);
        return activity;
    }

    @Test
    public void entryListReturnsTheCheckedEntries() throws Exception {
        DeliverOrderEntriesActivity activity = openEntries("12");
        DeliverOrderEntriesMainView view = activity.mV5DeliverOrderEntriesMainView;
        assertTrue(MtopStandIn.lastCall(ENTRIES_API).data.contains("7"));
        assertEquals(2, view.notSendAdapter.getCount());
        assertEquals(1, view.sentAdapter.getCount());

        View first = view.notSendAdapter.getView(0, null, view.notSendListView);
        View second = view.notSendAdapter.getView(1, null, view.notSendListView);
        // The entry chosen before comes back checked; the other one is checked by a tap on its row.
        assertTrue(((CheckBox) second.findViewById(R.id.cb_deliver_order_entry_item_spec)).isChecked());
        first.performClick();

        activity.getConfirmButton().performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("12,11", shadow.getResultIntent().getStringExtra(DeliverMainActivity.KEY_ORDER_ENTRY_IDS_TO_SEND));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithNothingCheckedStaysOpen() throws Exception {
        DeliverOrderEntriesActivity activity = openEntries(null);
        assertFalse(activity.mV5DeliverOrderEntriesMainView.hasSelectedOrderEntryItem());
        activity.getConfirmButton().performClick();
        assertEquals("请选择要发货的商品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void companyListReturnsTheTappedCompany() throws Exception {
        MtopStandIn.put(COMPANIES_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"S\":[{\"companyId\":\"SF\",\"companyName\":\"顺丰速运\"}],"
                + "\"Y\":[{\"companyId\":\"YTO\",\"companyName\":\"圆通速递\"}]}}");
        ChooseLogisticsCompanyActivity activity = Robolectric.buildActivity(ChooseLogisticsCompanyActivity.class).setup().get();
        ChooseLogisticsCompanyView view = activity.mChooseLogisticsCompanyView;
        waitFor(() -> view.logisticsAdapter != null);
        assertNotNull(MtopStandIn.lastCall(COMPANIES_API));
        assertEquals(2, view.logisticsModels.size());

        // Position 0 is the frequent-companies header; the companies follow.
        view.logisticsList.performItemClick(null, 2, 2);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(8192, shadow.getResultCode());
        LogisticsModel chosen = (LogisticsModel) shadow.getResultIntent().getSerializableExtra("key_logistics_company_name");
        assertEquals(view.logisticsModels.get(1).getCompanyId(), chosen.getCompanyId());
        assertEquals(chosen.getCompanyId(), LogisticsDao.getInstance().getTopSearched().get(0).getCompanyId());
    }

    @Test
    public void theNoAddressButtonSavesAndGoesOnWhenTheReplyHasNoParsedAddress() throws Exception {
        new StartTest().signOut();
        Login.signIn("u1", "shop", "sid-u1");
        StartTest.startLaunchJobs();
        MtopStandIn.put("mtop.1688.lstm.receiveaddress.upgrade", "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"model\":{\"code\":\"NO_ADDRESS\",\"title\":\"收货地址\",\"url\":\"https://m.example/address\"}}}");
        MtopStandIn.put("mtop.1688.leads.receiveaddress.saveorupdate", "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        DeliverAddressUpgradeHandler handler = new DeliverAddressUpgradeHandler(Robolectric.buildActivity(Activity.class).setup().get());
        handler.handle();
        // The home page tells it that it is shown; the dialog asks the user to add an address.
        EventBus2.getDefault().post(AddressCodeChangedEvent2.class, new AddressCodeChangedEvent2("spm", "Page_Home", true));
        waitFor(() -> handler.lstAlertDialog != null);

        handler.lstAlertDialog.findViewById(com.alibaba.wireless.widget.R.id.bottom_button1).performClick();
        waitFor(() -> MtopStandIn.lastCall("mtop.1688.leads.receiveaddress.saveorupdate") != null);
        assertNotNull(MtopStandIn.lastCall("mtop.1688.leads.receiveaddress.saveorupdate"));
        assertFalse(handler.lstAlertDialog.isShowing());
    }
}
