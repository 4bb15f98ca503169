package com.alibaba.wireless.lst.ocr.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.ocr.R;
import com.alibaba.wireless.lst.ocr.ui.ImageActivity;
import com.alibaba.wireless.lst.ocr.ui.CameraView;
import com.alibaba.wireless.lst.ocr.ui.OcrActivity;

import d.c.f.e0.ocr.BitmapUtil2;
import d.c.f.e0.ocr.OcrPluginRegistrar;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;
import uploadserver.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import app.service3.ServiceManager;

/**
 * The OCR bridge as a page calls it: "getInfo" opens the licence photo screen and "imagePicker"
 * the gallery picker, each with the page's parameters; the photo screen needs a camera; a picked
 * licence photo is saved, uploaded and sent to OCR.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrHandlerTest {

    private Activity page;

    private boolean call(String method) {
        WVCallMethodContext ctx = new WVCallMethodContext();
        ctx.objectName = "OCR";
        ctx.methodName = method;
        ctx.params = "{\"permissionInfo\":{\"title\":\"camera\"}}";
        final boolean[] failed = {false};
        WVJsBridge.getInstance().exCallMethod(new WVPluginEntryManager(page, null), ctx,
                f -> failed[0] = true, s -> { });
        return !failed[0];
    }

    @Test
    public void getInfoOpensThePhotoScreenAndImagePickerTheGallery() {
        OcrPluginRegistrar.registerOcrPlugin();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(page);

        assertTrue(call("getInfo"));
        ShadowActivity.IntentForResult photo = shadow.getNextStartedActivityForResult();
        assertEquals(OcrActivity.class.getName(), photo.intent.getComponent().getClassName());
        assertTrue(photo.intent.getStringExtra("pluginParams").contains("permissionInfo"));

        assertTrue(call("imagePicker"));
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImageActivity.class.getName(), picker.intent.getComponent().getClassName());
    }

    @Test
    public void thePhotoScreenShowsItsControlsOnlyWithACamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrActivity.class);
        OcrActivity screen = Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.takePhotoView));
        assertNotNull(screen.findViewById(R.id.bottomView));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        OcrActivity noCamera = Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
        assertTrue(noCamera.isFinishing());
    }

    @Test
    public void thePhotoScreenFocusesAgainAfterEachAutofocusPass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        OcrActivity screen = Robolectric.buildActivity(OcrActivity.class, new Intent(app, OcrActivity.class)).setup().get();
        CameraView preview = (CameraView) ((ViewGroup) screen.findViewById(R.id.cameraFrameView)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field opened = CameraView.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(preview);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.hasRequestedAutoFocus());

        // the first pass ends normally; the next one starts about two seconds later
        shadowCamera.invokeAutoFocusCallback(true, camera);
        for (int i = 0; i < 400 && !shadowCamera.hasRequestedAutoFocus(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        preview.release();
    }

    @Test
    public void aPickedLicencePhotoIsSavedAndSentToOcr() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MtopStandIn.reset();
        ProgramServices.register(app);
        MtopStandIn.put("mtop.alibaba.lst.store.licenseinfo.get", "1.0", "{\"success\":true,\"name\":\"Corner Shop\"}");
        try {
            OcrPluginRegistrar.registerOcrPlugin();
            page = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(call("imagePicker"));
            ImageActivity picker = Robolectric.buildActivity(ImageActivity.class,
                    shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
            // the user picks a licence photo in the gallery
            File photo = new File(app.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the photo went to the upload server, which gives its copy back at the URL sent to OCR
            String url = JSON.parseObject(MtopStandIn.lastCall("mtop.alibaba.lst.store.licenseinfo.get").data).getString("imgUrl");
            assertTrue(url, url.startsWith(UploadServer.get().url("files/")));
            try (InputStream copy = new URL(url).openStream()) {
                Bitmap readBack = BitmapFactory.decodeStream(copy);
                assertEquals(40, readBack.getWidth());
                assertEquals(30, readBack.getHeight());
            }
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertTrue(shadowOf(picker).getResultIntent().getStringExtra("result").contains("Corner Shop"));
        } finally {
            ServiceManager.instance = new ServiceManager();
            MtopStandIn.reset();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotThatIsNoImageGivesNoCroppedPhoto() {
        assertNull(BitmapUtil2.INSTANCE.decodeCropped("not a jpeg".getBytes(), 1080, 1920, 0.8f, 0.5f));
    }
}
