package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartTest.await;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.wireless.lst.garsavex.container.GarsaVexFloatActivity;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;
import com.alibaba.wireless.lstretailer.common.SmartWindvaneActivity;
import com.alibaba.wireless.lstretailer.flutter.LstFlutterActivity;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.service2.Services;
import mtopsdk.mtop.intf.MtopStandIn;

/**
 * Links that the pages open reach, through the navigation service and NavJob's routes, the page
 * whose intent filter in the manifest declares them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {

    @After
    public void reset() {
        new StartTest().signOut();
    }

    @Before
    public void startLaunchJobs() throws InterruptedException {
        reset();
        StartTest.startLaunchJobs();
    }

    /** The title bar's home item (AlibabaTitleBarActivity) opens the main screen. */
    @Test
    public void theTitleBarsHomeLinkOpensTheMainScreen() throws Exception {
        Services.getNavigationService().navigate(null, Uri.parse("router://lst_page_home"));
        assertEquals("lst_page_home", await(MainActivity.class).getData().getHost());
    }

    /** A tiny page's router://tinysheet/<template> link opens the GarsaVex page that slides up. */
    @Test
    public void aTinySheetLinkOpensTheFloatingGarsaVexPageOfItsTemplate() throws Exception {
        Services.getNavigationService().open(null, Uri.parse("router://tinysheet/cargo/couponList?companyUserId=3300001"));
        assertEquals("/cargo/couponList", await(GarsaVexFloatActivity.class).getData().getPath());
    }

    /** The order list link that the web pages hand to the router opens the order list on its status. */
    @Test
    public void theOrderListLinkOpensTheOrderList() throws Exception {
        Services.getNavigationService().open(null, Uri.parse("https://lst.m.1688.com/page/orderList.html?status=waitsend"));
        assertEquals("waitsend", await(OrderCollectionActivity.class).getData().getQueryParameter("status"));
    }

    /**
     * A web page link that no page declares opens in the web container (the last route, whose rule
     * also lets the route's interceptors take the chat links); a link that a page declares opens it.
     */
    @Test
    public void aWebPageLinkOpensTheWebContainerAndAPagesLinkItsPage() throws Exception {
        Services.getNavigationService().open(null, Uri.parse("https://m.help.example/page/help.html"));
        assertEquals("https://m.help.example/page/help.html", await(SmartWindvaneActivity.class).getStringExtra("URL"));
        Services.getNavigationService().open(null, Uri.parse("message://short.example/n/im/dynamic/chat.html?targetId=u2"));
        assertEquals("u2", await(ChatActivity.class).getData().getQueryParameter("targetId"));
    }

    /** The order links (OrderShareHelper's, InventoryStatPresenter's) open the order detail of their group. */
    @Test
    public void anOrderLinkOpensTheOrderDetail() throws Exception {
        Services.getNavigationService().open(null, Uri.parse("https://m.shop.example/trade/order-detail.html?groupId=7"));
        assertEquals("7", await(OrderDetailActivity.class).getData().getQueryParameter("groupId"));
        Services.getNavigationService().open(null, Uri.parse("http://m.orders.example/page/orderDetail.html?groupId=8"));
        assertEquals("8", await(OrderDetailActivity.class).getData().getQueryParameter("groupId"));
    }

    /** A Flutter link goes through FlutterBoost's open to the Flutter container with its route. */
    @Test
    public void aFlutterLinkOpensTheFlutterPageOfItsRoute() throws Exception {
        Services.getNavigationService().open(null, Uri.parse("https://m.flutter.example/ft/page?flutter_path=/order/list"));
        LstFlutterActivity page = Robolectric.buildActivity(LstFlutterActivity.class, await(LstFlutterActivity.class)).setup().get();
        assertEquals("/order/list", page.getUrl());
    }

    /**
     * A web page's pay link pays its order: the pay request, then the payment SDK, which answers
     * unpaid, so the link's fail page opens.
     */
    @Test
    public void thePayLinkSendsThePayRequestAndAnUnpaidAnswerOpensTheFailPage() throws Exception {
        MtopStandIn.put("mtop.alibaba.lsttrade.alipay.pay", "1.0", "{\"model\":{\"signSuccess\":true,\"result\":\"signed\"}}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Services.getNavigationService().open(page, Uri.parse("com.android.alibaba.pay?orderid=9&payChannel=alipay&failUrl="
                + Uri.encode("https://m.shop.example/fail.html")));
        assertEquals("https://m.shop.example/fail.html", await(SmartWindvaneActivity.class).getStringExtra("URL"));
        assertTrue(MtopStandIn.lastCall("mtop.alibaba.lsttrade.alipay.pay").data.contains("\"orderId\":\"9\""));
    }
}
