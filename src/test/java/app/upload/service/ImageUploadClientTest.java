package app.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.common.uploader.UploadException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import rx.observers.TestSubscriber;

/**
 * Uploads through the uploader: an upload refused for its size is retried once on a compressed copy, which is
 * removed afterwards; other failures reach the subscriber and the error listener as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadClientTest {

    private final List<String> uploadedPaths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        ImageUploadClient.setListener(new ImageUploadClient.UploadListener() {
            @Override
            public void reportError(String filePath, String errorCode, String errorType, String errorMessage) {
                reported.add(errorType + ":" + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        UploaderCreator.set(null);
        ImageUploadClient.setListener(null);
        ImageUploadClient.defaultBizType = null;
    }

    /** A server that refuses files as too large, and keeps compressed copies as the upload server does. */
    private void serverRefusingLargeFiles() {
        UploaderCreator.set(new IUploaderManager() {
            @Override
            public boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
                uploadedPaths.add(task.getFilePath());
                if (task.getFilePath().endsWith("_compressed")) {
                    return UploaderCreator.SERVER.uploadAsync(task, listener, handler);
                }
                listener.onFailure(task, new TaskError("400", "20012", "FILE_SIZE_EXCEED"));
                return true;
            }
        });
    }

    private File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    private static <T> void await(TestSubscriber<T> subscriber) throws InterruptedException {
        for (int i = 0; i < 500 && subscriber.getOnCompletedEvents().isEmpty()
                && subscriber.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aFileTooLargeIsUploadedAgainCompressedAndTheCopyIsRemoved() throws Exception {
        serverRefusingLargeFiles();
        File photo = photo();

        TestSubscriber<String> subscriber = new TestSubscriber<>();
        ImageUploadClient.uploadFileUrl(photo.getPath(), ".jpg", "lstapp").subscribe(subscriber);
        await(subscriber);

        subscriber.assertNoErrors();
        String url = subscriber.getOnNextEvents().get(0);
        assertTrue(url, url.matches("http://.*/files/lstapp/.*-photo\\.jpg_compressed"));
        assertEquals(photo.getPath(), uploadedPaths.get(0));
        assertEquals(photo.getPath() + "_compressed", uploadedPaths.get(1));
        assertFalse(new File(photo.getPath() + "_compressed").exists());
        assertEquals("onFailure:400, 20012", reported.get(0));
    }

    @Test
    public void aCompressedCopyStillTooLargeFailsWithoutAnotherCompression() throws Exception {
        UploaderCreator.set(new IUploaderManager() {
            @Override
            public boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
                uploadedPaths.add(task.getFilePath());
                listener.onFailure(task, new TaskError("400", "20012", "FILE_SIZE_EXCEED"));
                return true;
            }
        });
        File photo = photo();

        TestSubscriber<String> subscriber = new TestSubscriber<>();
        ImageUploadClient.uploadFileUrl(photo.getPath(), ".jpg", "lstapp").subscribe(subscriber);
        await(subscriber);

        assertEquals(Arrays.asList(photo.getPath(), photo.getPath() + "_compressed"), uploadedPaths);
        assertEquals("20012", ((UploadException) subscriber.getOnErrorEvents().get(0)).subcode);
        assertFalse(new File(photo.getPath() + "_compressed").exists());
    }

    @Test
    public void otherFailuresReachTheSubscriberUnchanged() throws Exception {
        File photo = photo();
        // A folder where the file should be: the upload server has no file to keep.
        File folder = new File(photo.getParent(), "folder.jpg");
        folder.mkdirs();

        TestSubscriber<String> subscriber = new TestSubscriber<>();
        ImageUploadClient.uploadFile(folder.getPath(), ".jpg").subscribe(subscriber);
        await(subscriber);

        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(error instanceof UploadException);
        assertEquals("not_found", ((UploadException) error).subcode);
        assertEquals("onFailure:file, not_found", reported.get(0));

        TestSubscriber<String> missing = new TestSubscriber<>();
        ImageUploadClient.uploadFile(new File(photo.getParent(), "none.jpg").getPath(), ".jpg").subscribe(missing);
        await(missing);
        assertTrue(missing.getOnErrorEvents().get(0) instanceof IOException);
        assertEquals(1, reported.size());
    }
}
