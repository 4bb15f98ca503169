package com.alibaba.wireless.lst.page.barcodecargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.UserManager;
import app.service3.ServiceManager;
import app.util3.AppContext;
import d.c.f.j0.c.match.ActivityResolver;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The barcode page as the scan buttons open it: its link resolves to the page, which opens on the
 * camera tab (the default scene); a typed barcode shows that code's offers over the camera, and
 * closing them goes back to scanning.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCargoPageTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        MtopStandIn.reset();
    }

    @Test
    public void theScanLinkOpensTheCameraTabAndATypedCodeShowsItsOffers() {
        ResolveInfo page = ActivityResolver.resolveByUri("router://lst_page_barcode_cargo");
        assertEquals(BarcodeCargoActivity.class.getName(), page.activityInfo.name);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_barcode_cargo"));
        intent.setClassName(RuntimeEnvironment.getApplication(), BarcodeCargoActivity.class.getName());
        BarcodeCargoActivity activity = Robolectric.buildActivity(BarcodeCargoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("scan", activity.mCurrentScene.scene);
        assertSame(activity.scannerFragment, activity.currentFragment);
        assertTrue(activity.scannerFragment.isAdded());
        assertNotNull(activity.scannerFragment.getView().findViewById(R.id.surfaceView));

        EditText input = activity.findViewById(R.id.et_barcode);
        input.setText("6901234567892");
        assertTrue(activity.findViewById(R.id.btn_done).isEnabled());
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_layout_container).getVisibility());
        assertEquals("6901234567892", activity.popupBarcode);
        assertNotNull(activity.mNewPopup);

        activity.findViewById(R.id.close_popup).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.new_layout_container).getVisibility());
        assertTrue(activity.scannerFragment.enabled);
    }
}
