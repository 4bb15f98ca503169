package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.uploader.export.ITaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.service3.ServiceManager;
import app.util3.AppContext;
import d.v.a.b_2;
import d.v.a.d_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The call page's image upload: progress is shown as it comes; once the image is up its key is handed to the
 * call (channel, call and user) and only then is the upload done; a failed upload is reported with its path.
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
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        h_2.set(null);
        ServiceManager.instance = new ServiceManager();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private void server(final boolean succeed) {
        h_2.set(new d_2() {
            @Override
            public boolean uploadAsync(f_2 task, b_2 callback, Handler handler) {
                if (!succeed) {
                    callback.onFailure(task, new g_2("500", "1", "UPLOAD_FAILED"));
                    return true;
                }
                callback.onProgress(task, 40);
                callback.onSuccess(task, new ITaskResult() {
                    @Override
                    public String getFileUrl() {
                        return "https://img.example.com/shot.jpg";
                    }

                    @Override
                    public Map<String, String> getResult() {
                        return Collections.emptyMap();
                    }

                    @Override
                    public String getBizResult() {
                        return "{\"ossObjectKey\":\"rtc/shot.jpg\"}";
                    }
                });
                return true;
            }
        });
    }

    private void await(String last) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anUploadedImageIsHandedToTheCall() throws Exception {
        MtopStandIn.put(TAC, "1.0", "{\"result\":\"ok\"}");
        server(true);

        new UploadPresenter(listener).upload("/sdcard/shot.jpg", "channel-1", "call-7", "user-3");
        await("success:/sdcard/shot.jpg");

        assertEquals("[uploading0, uploading40, success:/sdcard/shot.jpg]", events.toString());
        String data = MtopStandIn.lastCall(TAC).data;
        assertTrue(data, data.contains("2019081100"));
        assertTrue(data, data.contains("rtc/shot.jpg"));
        assertTrue(data, data.contains("call-7"));
    }

    @Test
    public void aFailedUploadIsReportedWithItsPath() throws Exception {
        server(false);

        new UploadPresenter(listener).upload("/sdcard/shot.jpg", "channel-1", "call-7", "user-3");
        await("failed:/sdcard/shot.jpg");

        assertEquals("[uploading0, failed:/sdcard/shot.jpg]", events.toString());
    }
}
