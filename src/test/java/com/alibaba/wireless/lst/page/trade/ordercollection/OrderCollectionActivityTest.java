package com.alibaba.wireless.lst.page.trade.ordercollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartTest.await;
import static start.StartTest.texts;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;

import app.service3.ServiceManager;
import app.util3.AppContext;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;
import orderlist.presenter.OrderListCache;
import orderlist.presenter.datefilter.DateFilterPopup;
import trade.order.GroupOrderRepository;
import start.ProgramServices;

/**
 * The order list page: one tab and page per order status, opened on the status its link names
 * (the "all" tab without one); a page shows its orders as rows with their status and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCollectionActivityTest {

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

    private OrderCollectionActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCollectionActivity.class);
        intent.setData(Uri.parse(uri));
        return Robolectric.buildActivity(OrderCollectionActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithATabPerStatusOnTheLinkedStatus() {
        int statuses = GroupOrderRepository.getInstance().getOrderStateList().size();

        OrderCollectionActivity activity = open("router://lst_page_trade/orderlist?status=delivered");

        assertEquals(statuses, activity.mTabsTitle.getTabCount());
        assertEquals(statuses, activity.mViewPager.getAdapter().getCount());
        assertEquals(3, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void withoutAStatusItOpensOnAllOrders() {
        OrderCollectionActivity activity = open("router://lst_page_trade/orderlist");

        assertEquals(0, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void thePageShowsItsOrdersAsRowsWithTheirStatusAndGoods() throws Exception {
        MtopStandIn.put("mtop.alibaba.lsttrade.order.lstorderlist.multirolequerypage", "1.0", "{\"model\":{\"hasNextPage\":false,\"dataList\":["
                + "{\"groupId\":\"g1\",\"statusText\":\"To ship\",\"orderEntryVOList\":[{\"quantity\":\"2\"}]},"
                + "{\"groupId\":\"g2\",\"statusText\":\"Delivered\",\"orderEntryVOList\":[]}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCollectionActivity.class);
        intent.setData(Uri.parse("router://lst_page_trade/orderlist"));
        View page = Robolectric.buildActivity(OrderCollectionActivity.class, intent).setup().visible().get().mViewPager;
        await(() -> texts(page).contains("Delivered"));

        List<String> texts = texts(page);
        assertTrue(texts.contains("To ship"));
        assertTrue(texts.contains("Delivered"));
        assertTrue(page.findViewById(R.id.iv_icon) != null);
    }

    @Test
    public void theDateFilterSendsTheWholeOfTheChosenDays() {
        OrderCollectionActivity activity = open("router://lst_page_trade/orderlist");
        DateFilterPopup popup = activity.mFiterDialogHelper;
        popup.showWithMargin(activity.mTitlebar, 1);

        popup.startDateView.performClick();
        pick(2024, 2, 5);
        popup.endDateView.performClick();
        pick(2024, 2, 6);

        assertEquals(new GregorianCalendar(2024, 2, 5).getTimeInMillis(), popup.startTime);
        assertEquals(new GregorianCalendar(2024, 2, 7).getTimeInMillis() - 1, popup.endTime);
    }

    @Test
    public void aPooledPageDoesNotKeepTheClosedScreen() {
        // The cleaner is registered once per process, on the first test's application.
        OrderListCache.LifecycleCleaner cleaner = new OrderListCache.LifecycleCleaner();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(cleaner);
        OrderCollectionPagerAdapter.useSimpleWrapper = true;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCollectionActivity.class);
            intent.setData(Uri.parse("router://lst_page_trade/orderlist"));
            ActivityController<OrderCollectionActivity> controller = Robolectric.buildActivity(OrderCollectionActivity.class, intent).setup();
            controller.get().mViewPager.setCurrentItem(3, false);
            OrderListViewWrapper pooled = OrderListViewWrapper.pool.acquire();
            assertNotNull(pooled);
            OrderListViewWrapper.pool.release(pooled);

            controller.pause().stop().destroy();

            assertNull(OrderListViewWrapper.pool.acquire());
        } finally {
            OrderCollectionPagerAdapter.useSimpleWrapper = false;
            OrderListViewWrapper.pool.acquire();
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(cleaner);
        }
    }

    private static void pick(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
