package com.alibaba.wireless.lst.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;

import com.alibaba.wireless.lst.rtc.model.UploadImageModel;
import com.uploader.export.ITaskResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import d.v.a.b_2;
import d.v.a.d_2;
import d.v.a.f_2;
import d.v.a.h_2;
import rx.observers.TestSubscriber;

/**
 * The start job's image uploader: an upload succeeds only with an ossObjectKey in the biz result (the upload
 * server always gives one; an answer without it gives the progress, then the failure's null item and the end).
 */
@RunWith(RobolectricTestRunner.class)
public class RtcImageUploaderTest {

    @After
    public void tearDown() {
        h_2.set(null);
        RtcImageUploader.sInstance = null;
    }

    @Test
    public void anAnswerWithoutAnOssObjectKeyGivesNoResult() {
        h_2.set(new d_2() {
            @Override
            public boolean uploadAsync(final f_2 task, b_2 listener, Handler handler) {
                listener.onProgress(task, 40);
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
                        return "{}";
                    }
                });
                return true;
            }
        });
        RtcImageUploader uploader = RtcImageUploader.getInstance();
        uploader.initialize(RuntimeEnvironment.getApplication(), "key", RtcImageUploader.Environment.ONLINE);

        TestSubscriber<UploadImageModel> subscriber = new TestSubscriber<>();
        uploader.uploadImage("/data/a.png").subscribe(subscriber);

        assertEquals(2, subscriber.getOnNextEvents().size());
        assertNull(subscriber.getOnNextEvents().get(0).ossModel);
        assertNull(subscriber.getOnNextEvents().get(1));
        assertEquals(1, subscriber.getOnCompletedEvents().size());
    }
}
