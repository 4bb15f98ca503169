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
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.wireless.lst.snapshelf.R;
import com.uploader.export.ITaskResult;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import d.v.a.b_2;
import d.v.a.d_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;
import meldenix.shelf.ShelfRepository;
import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The preview of a shelf photo or clip: it shows the photo; confirming asks for an upload key before the file
 * goes up; a failed upload keeps the page open and a later cancel reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Map<String, String>> metaInfos = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ShelfRepository.getInstance().init(app, "ttid");
    }

    @After
    public void tearDown() {
        h_2.set(null);
        MtopStandIn.reset();
    }

    private void server(final boolean succeed) {
        h_2.set(new d_2() {
            @Override
            public boolean uploadAsync(f_2 task, b_2 listener, Handler handler) {
                metaInfos.add(task.getMetaInfo());
                if (!succeed) {
                    listener.onFailure(task, new g_2("500", "1", "UPLOAD_FAILED"));
                    return true;
                }
                listener.onProgress(task, 50);
                listener.onSuccess(task, new ITaskResult() {
                    @Override
                    public String getFileUrl() {
                        return "https://oss.example.com/raw";
                    }

                    @Override
                    public Map<String, String> getResult() {
                        return Collections.emptyMap();
                    }

                    @Override
                    public String getBizResult() {
                        return "{}";
                    }
                });
                return true;
            }
        });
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
        server(true);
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
        // The first commit names no API for the upload key, so Mtop refuses the request.
        assertEquals("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", result.getStringExtra("errorMsg"));
        assertTrue(metaInfos.isEmpty());
    }
}
