package com.alibaba.wireless.lst.page.profile.servicecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util3.AppContext;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;
import start.StartTest;

/**
 * The store's service-code page: an enrolled user's store QR code is asked for and the store name
 * shown; a failure shows the error tip; an S0 (not enrolled) user sees only the enrol dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MineServiceCodeActivityTest {

    private static final String API = "mtop.alibaba.lst.store.qr.uid.get";

    private void signIn(String level) throws InterruptedException {
        ProgramServices.signIn("u1", level, "330000,330100");
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        new StartTest().signOut();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private MineServiceCodeActivity openAndWait(boolean untilError) throws InterruptedException {
        MineServiceCodeActivity activity = Robolectric.buildActivity(MineServiceCodeActivity.class).setup().get();
        await(activity, untilError);
        return activity;
    }

    private static void await(MineServiceCodeActivity activity, boolean untilError) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (untilError ? activity.errorTip.getVisibility() == View.VISIBLE && activity.errorTip.length() > 0
                    : activity.storeName.length() > 0) {
                break;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void anEnrolledUserGetsTheStoreCodeAndName() throws Exception {
        signIn("S1");
        MtopStandIn.put(API, "1.0", "{\"url\":\"https://qr.example/store/1\",\"storeName\":\"东街小店\"}");

        MineServiceCodeActivity activity = openAndWait(false);

        assertNotNull(MtopStandIn.lastCall(API));
        assertEquals("东街小店", activity.storeName.getText().toString());
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorTip() throws Exception {
        signIn("S1");
        MtopStandIn.putError(API, "1.0", "FAIL_BIZ_NO_STORE", "没有门店");

        MineServiceCodeActivity activity = openAndWait(true);

        assertEquals(View.VISIBLE, activity.errorTip.getVisibility());
        assertTrue(activity.errorTip.getText().toString().contains("没有门店"));
    }

    @Test
    public void aRefreshAfterAFailureHidesTheErrorTip() throws Exception {
        signIn("S1");
        MtopStandIn.putError(API, "1.0", "FAIL_BIZ_NO_STORE", "没有门店");
        MineServiceCodeActivity activity = openAndWait(true);
        MtopStandIn.put(API, "1.0", "{\"url\":\"https://qr.example/store/1\",\"storeName\":\"东街小店\"}");

        activity.refresh.performClick();
        await(activity, false);

        assertEquals("东街小店", activity.storeName.getText().toString());
        assertEquals(View.GONE, activity.errorTip.getVisibility());
    }

    @Test
    public void anS0UserSeesOnlyTheEnrolDialog() throws Exception {
        signIn("S0");

        MineServiceCodeActivity activity = Robolectric.buildActivity(MineServiceCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.cardView.getVisibility());
        assertTrue(activity.lstS0AlertDialog.isShowing());
        // The store code is not asked for (other pages' requests may still reach the stand-in).
        assertNull(MtopStandIn.lastCall(API));
    }
}
