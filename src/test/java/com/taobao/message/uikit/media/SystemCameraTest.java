package com.taobao.message.uikit.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.message.kit.cache.CacheConfig;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.impl.SystemCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The chat's system camera: a taken photo is read back from the camera's file, kept in the photo
 * cache and reported with its size; a cancelled capture reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCameraTest {
    private String diskBase;
    private Activity activity;
    private final AtomicReference<ImageInfo> saved = new AtomicReference<>();
    private final AtomicInteger errors = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        diskBase = CacheConfig.DISK_BASE;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File base = new File(activity.getFilesDir(), "msg_cache_test");
        CacheConfig.DISK_BASE = base.getAbsolutePath();
        ShadowStatFs.registerStats(Env.getApplication().getCacheDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        CacheConfig.DISK_BASE = diskBase;
        ShadowStatFs.reset();
    }

    private SystemCamera camera() {
        SystemCamera camera = new SystemCamera(activity, 102);
        camera.mListener = new Camera.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSaveFinish(ImageInfo imageInfo) {
                saved.set(imageInfo);
            }

            @Override
            public void onCaptureImageSaveError() {
                errors.incrementAndGet();
            }
        };
        return camera;
    }

    @Test
    public void takenPhotoIsKeptInThePhotoCache() throws Exception {
        // the camera reads its file under the message kit's application (Env), which may be an earlier one
        File shot = new File(Env.getApplication().getCacheDir(), "image.jpg");
        ImageIO.write(new BufferedImage(1600, 1000, BufferedImage.TYPE_INT_RGB), "jpg", shot);

        camera().onBack(102, Activity.RESULT_OK, null);
        for (int i = 0; i < 250 && saved.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ImageInfo info = saved.get();
        assertNotNull(info);
        assertEquals(0, errors.get());
        File kept = new File(info.origPath);
        assertTrue(kept.exists() && kept.length() > 0);
        assertEquals(new File(CacheConfig.DISK_BASE, "common/photo").getAbsolutePath(), kept.getParent());
        assertEquals(1600, info.origWidth);
        assertEquals(1000, info.origHeight);
    }

    @Test
    public void cancelledCaptureReportsNothing() throws Exception {
        camera().onBack(102, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(null, saved.get());
        assertEquals(0, errors.get());
    }
}
