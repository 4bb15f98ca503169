package com.alibaba.wireless.lst.snapshelf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.meldenix.bridge.VideoRecordPlugin;
import com.alibaba.wireless.lst.snapshelf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The shelf video pages that the "CustomCamera" plugin opens: the record page hands an upload from
 * its preview back to its caller and gathers cancelled previews; the preview page shows the photo,
 * reports a failed upload and returns that failure when the user cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfVideoPagesTest {

    @Before
    public void setUp() {
        MtopStandIn.reset();
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    @Test
    public void pluginOpensTheRecordPageWithItsParams() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] answer = new String[1];
        WVCallBackContext callback = new WVCallBackContext(new WVWebView(host)) {
            @Override
            public void success(String json) {
                answer[0] = json;
            }
        };
        VideoRecordPlugin plugin = new VideoRecordPlugin();

        assertTrue(plugin.execute("open", "{\"permissionInfo\":{}}", callback));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoAndImageRecordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"permissionInfo\":{}}", started.getStringExtra("pluginParams"));

    }

    @Test
    public void recordPagePassesAnUploadBackAndCollectsCancelledPreviews() {
        VideoAndImageRecordActivity page = Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
        View button = page.findViewById(R.id.media_record_pressed);
        assertTrue(button instanceof CircularProgressView);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(page.findViewById(R.id.previewView));

        Intent cancelled = new Intent().putExtra("hasError", false);
        page.onActivityResult(VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE, Activity.RESULT_CANCELED, cancelled);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        ArrayList<Intent> cancels = shadowOf(page).getResultIntent().getParcelableArrayListExtra("cancels");
        assertEquals(1, cancels.size());

        VideoAndImageRecordActivity second = Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
        Intent uploaded = new Intent().putExtra("url", "https://img/p.jpg");
        second.onActivityResult(VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE, Activity.RESULT_OK, uploaded);
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("https://img/p.jpg", shadowOf(second).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void previewPageShowsThePhotoAndReturnsAFailedUploadOnCancel() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("type", "img").putExtra("url", photo.getPath());
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        Fragment preview = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(preview instanceof ImageRecordPlayFragment);
        assertNotNull(preview.getView().findViewById(R.id.img));

        // No upload key is answered, so the upload fails: the page tells the user and stays open.
        page.findViewById(R.id.confirm).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (page.mLastUploadExc == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(page.mLastUploadExc);
        assertEquals("上传失败了，请检查网络。", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.retry).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("hasError", false));
        assertEquals(page.mLastUploadExc.getClass().getSimpleName(), result.getStringExtra("errorName"));
    }
}
