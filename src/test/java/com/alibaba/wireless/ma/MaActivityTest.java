package com.alibaba.wireless.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.net.FinalUrlRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.session.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.login.listener.LoginSessionHolder;
import app.service3.ServiceManager;

/**
 * The scanner screen as the delivery page opens it: a code its camera reads goes back to the page
 * as its tracking number; its local-photo button opens the picker for one picture, whose code goes back as the camera's does; an empty pick is reported, the install messages close it; the
 * scan-login page confirms a login and tells the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class MaActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MtopStandIn.reset();
        // The services as the start registers them (ServiceManagerJob), into a fresh registry.
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        ServiceManager.instance = new ServiceManager();
        LoginSessionHolder.instance = null;
        SessionManager.getInstance(app).clearSession();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTrackingNumberScannedWithTheCameraComesBackToTheDeliveryPage() throws Exception {
        // The user allows what the app asks for in its manifest (the scanner's camera).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A signed-in seller opens the delivery page of order 7 (its link's query gives the id as text).
        SessionManager.getInstance(app).setSession("u1", "shop", "sid1");
        SessionManager.getInstance(app).setSessionExtras("ec1", "token1", null);
        LoginSessionHolder.instance = new LoginSessionHolder(app);
        MtopStandIn.put("mtop.ali.MLogisticsOrderService.getOrderInfo", "1.0", "{\"id\":7,\"kinds\":2,"
                + "\"quantity\":3,\"unit\":\"箱\",\"receiverName\":\"王小二\",\"orderEntryIds\":\"11,12\"}");
        DeliverMainActivity delivery = Robolectric.buildActivity(DeliverMainActivity.class,
                new Intent(app, DeliverMainActivity.class).putExtra("orderId", "7")).setup().get();
        final TextView trackingNo = delivery.findViewById(R.id.et_deliver_input_tracking_no);
        waitFor(() -> trackingNo != null && delivery.getOrderEntryIdsToSend() != null);

        // Its scan icon opens the scanner; the camera shows it the parcel's bar code.
        delivery.findViewById(R.id.iv_deliver_input_tracking_no).performClick();
        MaActivity scanner = Robolectric.buildActivity(MaActivity.class, shadowOf(delivery).getNextStartedActivity())
                .setup().get();
        SurfaceHolder surface = scanner.mSurfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(scanner.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        Camera camera = scanner.mCameraManager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new MultiFormatWriter().encode("SF1234567890", BarcodeFormat.CODE_128, size.width - 40, size.height / 3);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(size.height / 3 + y) * size.width + 20 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        waitFor(() -> "SF1234567890".equals(trackingNo.getText().toString()));
        assertTrue(scanner.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLocalPhotoButtonOpensThePickerForOnePictureWhoseCodeGoesBack() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        MaActivity activity = Robolectric.buildActivity(MaActivity.class).setup().get();
        activity.finderView.findViewById(R.id.layout_local_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("selected_max_count", 0));
        assertEquals(MaActivity.PICK_IMAGE_REQUEST_CODE, pick.requestCode);

        // The user picks a photo of a parcel's bar code (a PNG file, as the album gives it).
        File picture = codePicture("SF1234567890", BarcodeFormat.CODE_128, 120, new File(app.getCacheDir(), "album-parcel.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList(picture.getAbsolutePath()))));
        waitFor(activity::isFinishing);
        Intent decoded = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action_barcode_decode", decoded.getAction());
        assertEquals("SF1234567890", decoded.getStringExtra("barcode_result"));
    }

    @Test
    public void anEmptyPickSaysNoImageAndInstallMessagesCloseTheScreen() {
        MaActivity activity = Robolectric.buildActivity(MaActivity.class).setup().get();
        activity.onActivityResult(MaActivity.PICK_IMAGE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<String>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.capturecode_no_image_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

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

    @Test(timeout = 30000)
    public void aScannedLinkWhoseServerRedirectsInACircleStillGetsAnAnswer() throws Exception {
        // The parse screen's task (FinalUrlTask) follows the scanned link; its server sends /a to /b and back.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        AtomicInteger hops = new AtomicInteger();
        server.createContext("/", exchange -> {
            hops.incrementAndGet();
            exchange.getResponseHeaders().set("Location", base + ("/a".equals(exchange.getRequestURI().getPath()) ? "/b" : "/a"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(base + "/a", new FinalUrlRequest().requestFinalUrl(base + "/a"));
            assertTrue(hops.get() <= 20);
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 30000)
    public void aScannedLinkWhoseServerRedirectsToARelativePathGetsTheFullAddress() throws Exception {
        // The parse screen's task (FinalUrlTask) follows the scanned link; its server sends /a on to /b by path alone.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            if ("/a".equals(exchange.getRequestURI().getPath())) {
                exchange.getResponseHeaders().set("Location", "/b");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            assertEquals(base + "/b", new FinalUrlRequest().requestFinalUrl(base + "/a"));
        } finally {
            server.stop(0);
        }
    }

    /** A PNG file of a code's picture, as the album gives it (a photo of a parcel's or a product's code). */
    public static File codePicture(String text, BarcodeFormat format, int height, File picture) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(text, format, 400, height);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    pixels[y * code.getWidth() + x] = 0xff000000;
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }
}
