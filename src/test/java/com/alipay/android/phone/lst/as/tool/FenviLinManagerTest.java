package com.alipay.android.phone.lst.as.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.flutter.plugin.media.fenviLin.FenviLinView;
import com.alibaba.wireless.lstretailer.flutter.LstFlutterActivity;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.holder.AppHolder;

/**
 * The scan entry used by the barcode pages and the Flutter scan view: with the camera permission
 * held, starting a scan opens the camera, registers the code engine and enables scanning; a read
 * code reaches the listener once and scanning waits for restartScan; without the permission the
 * camera stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FenviLinManagerTest {

    private Application previousApp;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        previousApp = AppHolder.getApplication();
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppHolder.setApplication(previousApp);
    }

    @Test
    public void aReadCodeReachesTheListenerAndScanningWaitsForRestart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();

        FenviLinManager manager = new FenviLinManager(new APTextureView(activity), activity);
        final List<MaScanResult[]> results = new ArrayList<>();
        manager.setOnLstMaResultListener(new FenviLinManager.LstMaResultListener() {
            @Override
            public void maResult(MaScanResult[] result) {
                results.add(result);
            }
        });
        manager.startScan();

        MPaasScanServiceImpl service = (MPaasScanServiceImpl) manager.bqcScanService;
        assertNotNull(manager.getCamera());
        assertTrue(manager.bqcServiceSetup);
        assertTrue(service.isScanEnable());
        assertEquals("MA", service.getScanType());

        MaScanResult code = new MaScanResult();
        code.type = MaScanType.PRODUCT;
        code.text = "6901234567892";
        MultiMaScanResult read = new MultiMaScanResult();
        read.maScanResults = new MaScanResult[]{code};
        ((MaScanCallback) service.getEngineCallback("MA")).onResultMa(read);

        assertEquals(1, results.size());
        assertEquals("6901234567892", results.get(0)[0].text);
        assertFalse(service.isScanEnable());
        manager.restartScan();
        assertTrue(service.isScanEnable());

        // Pausing the page closes the camera.
        controller.pause();
        assertEquals(null, manager.getCamera());
        controller.resume();
        assertNotNull(manager.getCamera());
    }

    @Test
    public void withoutCameraPermissionTheCameraStaysClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();

        FenviLinManager manager = new FenviLinManager(new APTextureView(activity), activity);
        manager.startScan();

        assertFalse(manager.isPermissionGranted);
        assertEquals(null, manager.getCamera());
        assertFalse(((MPaasScanServiceImpl) manager.bqcScanService).isScanEnable());
    }

    @Test
    public void aFlutterPageOpenedOverTheFlutterScanPageLeavesItsCameraClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<LstFlutterActivity> scanPage = Robolectric.buildActivity(LstFlutterActivity.class,
                new Intent().putExtra("url", "/scan")).setup();
        View view = FlutterBoost.instance().getEngine().getPlatformViewRegistry()
                .getFactory("mmc_media_plugin/lst_camera").create(scanPage.get(), 1, null).getView();
        scanPage.get().addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        FenviLinManager manager = ((FenviLinView) view).cameraManager;
        assertNotNull(manager.getCamera());

        scanPage.pause();
        Robolectric.buildActivity(LstFlutterActivity.class, new Intent().putExtra("url", "/cart")).setup();
        assertEquals(null, manager.getCamera());
    }
}
