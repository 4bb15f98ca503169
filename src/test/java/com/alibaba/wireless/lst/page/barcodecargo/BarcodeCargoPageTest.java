package com.alibaba.wireless.lst.page.barcodecargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.account.UserManager;
import app.nav.router.RouteRegistry;
import app.service3.ServiceManager;
import app.util3.AppContext;
import d.c.f.j0.c.match.ActivityResolver;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The barcode page as the scan buttons open it: its link resolves to the page, which opens on the
 * camera tab (the default scene); a typed barcode shows that code's offers over the camera, and
 * closing them goes back to scanning; a picture picked with the album button shows its bar code's offers.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPicturePickedWithTheAlbumButtonShowsItsCodesOffers() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The album's picture: a photo of a product's bar code, saved as a PNG file.
        File picture = com.alibaba.wireless.ma.MaActivityTest.codePicture("6901234567892", BarcodeFormat.EAN_13, 160,
                new File(app.getCacheDir(), "album-barcode.png"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_barcode_cargo"));
        intent.setClassName(app, ActivityResolver.resolveByUri("router://lst_page_barcode_cargo").activityInfo.name);
        BarcodeCargoActivity activity = Robolectric.buildActivity(BarcodeCargoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture.getAbsolutePath()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));

        for (int i = 0; i < 250 && activity.popupBarcode == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6901234567892", activity.popupBarcode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_layout_container).getVisibility());
    }

    @Test
    public void aLinkWithARefUrlButNoParamsPassesTheCodeAlone() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_barcode_cargo?refUrl="
                + Uri.encode("router://lst_scan_replenish")));
        intent.setClassName(RuntimeEnvironment.getApplication(), BarcodeCargoActivity.class.getName());
        BarcodeCargoActivity activity = Robolectric.buildActivity(BarcodeCargoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_barcode)).setText("6901234567892");
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("router://lst_scan_replenish?barCode=6901234567892", RouteRegistry.currentUri);
    }
}
