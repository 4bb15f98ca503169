package com.alibaba.wireless.lst.ocr.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import com.alibaba.wireless.lst.ocr.R;
import com.alibaba.wireless.lst.ocr.ui.ImageActivity;
import com.alibaba.wireless.lst.ocr.ui.OcrActivity;

import d.c.f.e0.ocr.OcrPluginRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The OCR bridge as a page calls it: "getInfo" opens the licence photo screen and "imagePicker"
 * the gallery picker, each with the page's parameters; the photo screen needs a camera.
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
}
