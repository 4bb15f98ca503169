package app.meldenix.train;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.wireless.lst.snapshelf.train.TrainItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import meldenix.shelf.ShelfRepository;
import mtopsdk.mtop.intf.MtopStandIn;
import uploadserver.UploadServer;

/**
 * Submitting a training item: photos not yet uploaded go up first (to the upload server's replacement, through the
 * uploader's default manager), then the barcode is sent with every photo's key; a failed submit is reported as the
 * network's, and with no network nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainPresenterImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private final UploadCallback callback = new UploadCallback() {
        @Override
        public void uploadSuccess() {
            results.add("success");
        }

        @Override
        public void uploadFailue(String errmsg) {
            results.add("failure:" + errmsg);
        }
    };

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ShelfRepository.getInstance().init(app, "ttid");
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private TrainItem item(File photo) {
        TrainItem item = new TrainItem();
        item.barcode = "6901234567892";
        TrainItem.Entity done = new TrainItem.Entity();
        done.path = new File(app.getCacheDir(), "gone.jpg").getPath();
        done.ossKey = "train/earlier.jpg";
        TrainItem.Entity fresh = new TrainItem.Entity();
        fresh.path = photo.getPath();
        item.trainPics = Arrays.asList(done, fresh);
        return item;
    }

    private File photo() throws IOException {
        File file = new File(app.getCacheDir(), "shot1.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void uploadsTheNewPhotosAndSendsEveryKeyAndAFailedSubmitKeepsThePhotos() throws Exception {
        File photo = photo();

        TrainItem item = item(photo);
        new TrainPresenterImpl(callback, app).upload(item);
        await();

        // The new photo's key names the copy that the upload server keeps: it reads back the same bytes.
        String key = item.trainPics.get(1).ossKey;
        assertTrue(key, key.startsWith("shelfeye-trainset/") && key.endsWith("-shot1.jpg"));
        try (InputStream copy = new URL(UploadServer.get().fileUrl(key)).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, copy.readAllBytes());
        }
        // The submit carries the barcode field; a launch job of the app may send its own request meanwhile.
        String data = "";
        for (MtopStandIn.Call call : MtopStandIn.calls()) {
            if (call.data != null && call.data.contains("barcode")) {
                data = call.data;
            }
        }
        assertTrue(data, data.contains("6901234567892"));
        assertTrue(data, data.contains("train/earlier.jpg"));
        assertTrue(data, data.contains(key));
        // No API is named for the submit, so Mtop refuses it: the page hears the
        // network message and the photo stays for a retry.
        assertEquals("[failure:网络]", results.toString());
        assertTrue(photo.exists());
    }

    @Test
    public void withoutANetworkNothingIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        TrainItem item = item(photo());
        new TrainPresenterImpl(callback, app).upload(item);

        assertEquals("[failure:网络]", results.toString());
        assertNull(item.trainPics.get(1).ossKey);
        // A launch job of the app may send its own request meanwhile; none is the submit.
        for (MtopStandIn.Call call : MtopStandIn.calls()) {
            assertTrue(call.data, call.data == null || !call.data.contains("barcode"));
        }
    }
}
