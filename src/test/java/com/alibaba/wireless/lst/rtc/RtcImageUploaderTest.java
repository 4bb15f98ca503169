package com.alibaba.wireless.lst.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.rtc.model.UploadImageModel;
import com.uploader.export.ITaskResult;
import com.uploader.export.UploaderGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import d.v.a.b_2;
import d.v.a.d_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;
import rx.observers.TestSubscriber;

/**
 * The start job's image uploader: after initialize, an upload goes to the uploader with the environment's biz type
 * and the file's extension; success needs an ossObjectKey in the biz result, failure gives a null item.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcImageUploaderTest {

    @After
    public void tearDown() {
        h_2.set(null);
        RtcImageUploader.sInstance = null;
    }

    private static void serverAnswering(final String bizResult, final boolean fail, final f_2[] sent) {
        h_2.set(new d_2() {
            @Override
            public boolean uploadAsync(final f_2 task, b_2 listener, Handler handler) {
                sent[0] = task;
                listener.onProgress(task, 40);
                if (fail) {
                    listener.onFailure(task, new g_2("network", "no_server", "down"));
                    return true;
                }
                listener.onProgress(task, 100);
                listener.onSuccess(task, new ITaskResult() {
                    @Override
                    public String getFileUrl() {
                        return "https://img.example.com/a.png";
                    }

                    @Override
                    public Map<String, String> getResult() {
                        return null;
                    }

                    @Override
                    public String getBizResult() {
                        return bizResult;
                    }
                });
                return true;
            }
        });
    }

    @Test
    public void uploadGivesProgressThenTheStoredKey() {
        f_2[] sent = new f_2[1];
        serverAnswering("{\"ossObjectKey\":\"rtc/a.png\"}", false, sent);
        RtcImageUploader uploader = RtcImageUploader.getInstance();
        uploader.initialize(RuntimeEnvironment.getApplication(), "key", RtcImageUploader.Environment.DAILY);
        assertSame(RuntimeEnvironment.getApplication(), UploaderGlobal.a());

        TestSubscriber<UploadImageModel> subscriber = new TestSubscriber<>();
        uploader.uploadImage("/data/a.png").subscribe(subscriber);

        assertEquals("lst_rtc", sent[0].getBizType());
        assertEquals(".png", sent[0].getFileType());
        List<UploadImageModel> items = subscriber.getOnNextEvents();
        assertEquals(2, items.size());
        assertEquals(40, items.get(0).progress);
        assertNull(items.get(0).ossModel);
        assertEquals(100, items.get(1).progress);
        assertEquals("rtc/a.png", items.get(1).ossModel.ossObjectKey);
        assertEquals("https://img.example.com/a.png", items.get(1).ossModel.url);
        subscriber.assertCompleted();
    }

    @Test
    public void noKeyGivesNothingAndFailureGivesANullItem() {
        f_2[] sent = new f_2[1];
        serverAnswering("{}", false, sent);
        RtcImageUploader uploader = RtcImageUploader.getInstance();
        uploader.initialize(RuntimeEnvironment.getApplication(), "key", RtcImageUploader.Environment.ONLINE);

        TestSubscriber<UploadImageModel> subscriber = new TestSubscriber<>();
        uploader.uploadImage("/data/photo").subscribe(subscriber);
        assertEquals("jpg", sent[0].getFileType());
        assertEquals(1, subscriber.getOnNextEvents().size());
        assertTrue(subscriber.getOnCompletedEvents().isEmpty());

        serverAnswering(null, true, sent);
        TestSubscriber<UploadImageModel> failed = new TestSubscriber<>();
        uploader.uploadImage("/data/b.jpg").subscribe(failed);
        assertEquals(2, failed.getOnNextEvents().size());
        assertNull(failed.getOnNextEvents().get(1));
        failed.assertCompleted();
    }
}
