package com.taobao.message.ui.biz.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.message.ui.biz.mediapick.view.MediaChecker;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A picked picture or video is refused, with a toast naming the limit, when it is larger than the
 * limit of its kind; within the limits it passes silently.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCheckerTest {

    @Test
    public void itemsOverTheirLimitAreRefusedWithTheLimitShown() {
        Application app = RuntimeEnvironment.getApplication();
        MediaChecker checker = new MediaChecker(2048, 3 * 1024 * 1024);

        ImageItem image = new ImageItem();
        image.setImagePath("/sdcard/DCIM/a.jpg");
        image.size = 4096;
        assertFalse(checker.check(app, image));
        assertEquals(app.getString(R.string.alimp_face_size_limit) + "2K", ShadowToast.getTextOfLatestToast());

        VideoItem video = new VideoItem();
        video.setVideoPath("/sdcard/DCIM/a.mp4");
        video.setSize(5L * 1024 * 1024);
        assertFalse(checker.check(app, video));
        assertEquals(app.getString(R.string.video_size_limit) + "3M", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsWithinTheLimitsPass() {
        ShadowToast.reset();
        MediaChecker checker = new MediaChecker(2048, 3 * 1024 * 1024);
        ImageItem image = new ImageItem();
        image.setImagePath("/sdcard/DCIM/a.jpg");
        image.size = 2048;
        VideoItem video = new VideoItem();
        video.setVideoPath("/sdcard/DCIM/a.mp4");
        video.setSize(1024);

        assertTrue(checker.check(RuntimeEnvironment.getApplication(), image));
        assertTrue(checker.check(RuntimeEnvironment.getApplication(), video));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
