package com.alibaba.wireless.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.net.support.NetServiceSupport;
import com.taobao.ma.common.result.MaResult;

import java.util.ArrayList;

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

import app.service2.NetService2;
import app.account.UserManager;
import app.service3.ServiceManager;

/**
 * The scanner screen: its local-photo button opens the picker for one picture, an empty pick is
 * reported, the install messages close it; the scan-login page confirms a
 * login and tells the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class MaActivityTest {

    /** The app's scanner screens override handleMaResult; this one keeps what it was given. */
    public static class RecordingMaActivity extends MaActivity {
        final ArrayList<MaResult> results = new ArrayList<>();

        @Override
        public boolean handleMaResult(MaResult result) {
            results.add(result);
            return true;
        }
    }

    @Before
    public void setUp() {
        MtopStandIn.reset();
        // Another test may have left ServiceManager.getOrCreate's empty UserManager behind; no one is signed in here.
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        NetServiceSupport net = new NetServiceSupport();
        net.init(RuntimeEnvironment.getApplication(), new ServiceConfig());
        ServiceManager.getInstance().register(NetService2.class, net);
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    @Test
    public void theLocalPhotoButtonOpensThePickerForOnePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        RecordingMaActivity activity = Robolectric.buildActivity(RecordingMaActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.viewfinder_view));
        assertNotNull(activity.findViewById(R.id.surface_view));

        activity.finderView.findViewById(R.id.layout_local_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("selected_max_count", 0));
        assertEquals(MaActivity.PICK_IMAGE_REQUEST_CODE, pick.requestCode);
    }

    @Test
    public void anEmptyPickSaysNoImageAndInstallMessagesCloseTheScreen() {
        RecordingMaActivity activity = Robolectric.buildActivity(RecordingMaActivity.class).setup().get();
        activity.onActivityResult(MaActivity.PICK_IMAGE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<String>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.capturecode_no_image_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.results.isEmpty());

        Message message = Message.obtain();
        message.what = 200;
        message.obj = "dynamic";
        assertTrue(activity.handleMessage(message));
        assertEquals("更新安装dynamic产品成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScanLoginPageConfirmsAndTellsTheScanner() throws Exception {
        MtopStandIn.put("com.taobao.mtop.login.scan.syncLoginInfo", "2.0", "{}");
        QrCodeLoginActivity page = Robolectric.buildActivity(QrCodeLoginActivity.class,
                new Intent().putExtra("token", "t-42")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) page.findViewById(R.id.qr_code_login_name)).getText().toString());
        assertEquals("您还未登陆，请登录后扫描二维码", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.qr_code_login_btn).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(MaActivity.SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS, shadowOf(page).getResultCode());
        assertTrue(MtopStandIn.lastCall("com.taobao.mtop.login.scan.syncLoginInfo").data.contains("t-42"));
    }
}
