package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.wireless.lst.rtc.RtcImageUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.intf.MtopStandIn;
import start.StartTest;
import uploadserver.UploadServer;

/**
 * The call page's image upload, from the program's start (its launch job sets up the uploader): progress is
 * shown as it comes; once the upload server keeps the image, its key is handed to the call (channel, call and
 * user) and only then is the upload done; a failed upload (no file) is reported with its path.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPresenterTest {
    private static final String TAC = "mtop.alibaba.lst.tac.execute";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(int percent) {
            events.add("uploading" + percent);
        }

        @Override
        public void onUploadFailed(String filePath) {
            events.add("failed:" + filePath);
        }

        @Override
        public void onUploadSuccess(String filePath) {
            events.add("success:" + filePath);
        }
    };

    @Before
    @After
    public void reset() {
        new StartTest().signOut();
        RtcImageUploader.sInstance = null;
    }

    private void await(String last) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anUploadedImageIsHandedToTheCall() throws Exception {
        StartTest.startLaunchJobs();
        MtopStandIn.put(TAC, "1.0", "{\"result\":\"ok\"}");
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        new UploadPresenter(listener).upload(shot.getPath(), "channel-1", "call-7", "user-3");
        await("success:" + shot.getPath());

        assertEquals("[uploading0, success:" + shot.getPath() + "]", events.toString());
        // The launch jobs may ask the same API for other codes at the same time.
        String data = "";
        for (MtopStandIn.Call call : MtopStandIn.calls()) {
            if (TAC.equalsIgnoreCase(call.api) && call.data.contains("2019081100")) {
                data = call.data;
            }
        }
        assertTrue(data, data.contains("2019081100"));
        assertTrue(data, data.contains("call-7"));
        Matcher key = Pattern.compile("ossKey\\\\\":\\\\\"(lst_rtc/[^\\\\]+)").matcher(data);
        assertTrue(data, key.find());
        try (InputStream copy = new URL(UploadServer.get().fileUrl(key.group(1))).openStream()) {
            assertArrayEquals(Files.readAllBytes(shot.toPath()), copy.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadIsReportedWithItsPath() throws Exception {
        StartTest.startLaunchJobs();

        new UploadPresenter(listener).upload("/sdcard/shot.jpg", "channel-1", "call-7", "user-3");
        await("failed:/sdcard/shot.jpg");

        assertEquals("[uploading0, failed:/sdcard/shot.jpg]", events.toString());
    }
}
