package com.alibaba.wireless.lst.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;

import com.alibaba.wireless.lst.rtc.model.UploadImageModel;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import rx.observers.TestSubscriber;

/**
 * The start job's image uploader: an upload succeeds only with an ossObjectKey in the biz result (the upload
 * server always gives one; an answer without it gives the progress, then the failure's null item and the end).
 */
@RunWith(RobolectricTestRunner.class)
public class RtcImageUploaderTest {

    @After
    public void tearDown() {
        UploaderCreator.set(null);
        RtcImageUploader.sInstance = null;
    }

    @Test
    public void anAnswerWithoutAnOssObjectKeyGivesNoResult() {
        UploaderCreator.set(new IUploaderManager() {
            @Override
            public boolean uploadAsync(final IUploaderTask task, ITaskListener listener, Handler handler) {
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
