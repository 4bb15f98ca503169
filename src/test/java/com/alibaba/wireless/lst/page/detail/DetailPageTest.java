package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import app.util3.AppContext;
import d.c.f.j0.c.match.ActivityResolver;
import com.taobao.login4android.Login;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The offer detail page as its link opens it: the link resolves to the page, the page shows its
 * title bar, pager and bottom panel and asks the detail service for the link's offer; when the
 * service answers with an error, the page shows its error view with the service's message
 * (nobody signed in). Only an error without a message (a failed or timed-out call) shows the
 * default "retry" text and marks the error as shown, which lets a tap on it ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    private static final String DETAIL_API = "mtop.1688.lst.mtoplstdetailservice.getallofferdetail";

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        // Nobody signed in.
        Login.logout();
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    @Test
    public void theDetailLinkOpensThePageWhichAsksForTheOffer() throws Exception {
        ResolveInfo page = ActivityResolver.resolveByUri("router://lst_page_detail?offerId=1001");
        assertEquals(DetailActivity.class.getName(), page.activityInfo.name);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_detail?offerId=1001&sourcetype=order"));
        intent.setClassName(RuntimeEnvironment.getApplication(), DetailActivity.class.getName());
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && !activity.mDetailErrorBinder.isVisible(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("1001", activity.mOfferId);
        assertNotNull(activity.findViewById(R.id.panel_buttom));
        assertNotNull(activity.mPageManagerBinder.pagerAdapter);
        assertNotNull(MtopStandIn.lastCall(DETAIL_API));
        assertTrue(MtopStandIn.lastCall(DETAIL_API).data.contains("1001"));
        assertTrue(activity.mDetailErrorBinder.isVisible());
        assertEquals("API不存在", activity.mDetailErrorBinder.errorView.mainText.getText().toString());
        assertFalse(activity.mDetailErrorBinder.isErrorShown());
        assertEquals("order", activity.getProperties().get("sourcetype"));
        // The failed load leaves the title bar opaque with its buttons shown.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.mToolBar.getBackground()).getColor());
        View back = activity.mToolBar.findViewById(R.id.menu_back);
        assertTrue(back.getAlpha() > 0);
    }

    @Test
    public void aSoldOutOfferShowsTheHotSaleStripAfterItsViewIsDetachedAndAttachedAgain() throws Exception {
        // An answer without a model fails the load without a message, so a tap on the error asks again.
        MtopStandIn.put(DETAIL_API, "7.0", "{}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_detail?offerId=1001"));
        intent.setClassName(RuntimeEnvironment.getApplication(), DetailActivity.class.getName());
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && !activity.mDetailErrorBinder.isErrorShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.mDetailErrorBinder.isErrorShown());

        View hotsale = activity.findViewById(R.id.id_hotsale);
        ViewGroup parent = (ViewGroup) hotsale.getParent();
        int index = parent.indexOfChild(hotsale);
        parent.removeView(hotsale);
        parent.addView(hotsale, index);

        MtopStandIn.put(DETAIL_API, "7.0", "{\"model\":{\"offerId\":\"1001\",\"sellOut\":true}}");
        // A retry within a second of the last request is dropped.
        Thread.sleep(1100);
        activity.findViewById(R.id.detail_error_view).performClick();
        for (int i = 0; i < 300 && hotsale.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, hotsale.getVisibility());
    }
}
