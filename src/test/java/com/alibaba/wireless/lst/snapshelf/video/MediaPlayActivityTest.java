package com.alibaba.wireless.lst.snapshelf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.wireless.lst.snapshelf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import meldenix.shelf.ShelfRepository;
import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The preview of a shelf photo or clip: it shows the photo; confirming asks for an upload key before the file
 * goes up; a failed upload keeps the page open and a later cancel reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ShelfRepository.getInstance().init(app, "ttid");
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private String photo() throws Exception {
        File file = new File(app.getCacheDir(), "shelf.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    private ActivityController<MediaPlayActivity> open(String path) {
        Intent intent = new Intent(app, MediaPlayActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("type", "img");
        return Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
    }

    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void confirmingAsksForAnUploadKeyAndAFailureIsReportedWhenTheUserCancels() throws Exception {
        MediaPlayActivity activity = open(photo()).get();
        ImageView shown = activity.findViewById(R.id.img);
        assertNotNull(shown.getDrawable());

        activity.findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 500 && activity.mLastUploadExc == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(activity.isFinishing());
        boolean asked = false;
        for (MtopStandIn.Call call : MtopStandIn.calls()) {
            asked |= call.data != null && call.data.contains("lst_scanbuy") && call.data.contains(".jpg");
        }
        assertTrue(asked);

        activity.findViewById(R.id.retry).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("hasError", false));
        // No API is named for the upload key, so Mtop refuses the request and the file never goes up.
        assertEquals("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", result.getStringExtra("errorMsg"));
    }
}
