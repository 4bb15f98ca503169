package com.alibaba.wireless.lst.snapshelf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.wireless.lst.snapshelf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The preview of a recorded shelf clip (MediaPlayActivity with type "video"): its fragment plays the clip muted and
 * looping on the page's surface once the surface exists, pauses and resumes with the page and lets the player go
 * when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfClipPreviewTest {
    private static final String CLIP = "/sdcard/shelf/clip.mp4";

    @Before
    public void setUp() {
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void playsTheClipMutedAndLoopingOnceTheSurfaceExists() {
        Intent intent = new Intent().putExtra("type", "video").putExtra("url", CLIP);
        ActivityController<MediaPlayActivity> controller =
                Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoRecordPlayFragment fragment = (VideoRecordPlayFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(CLIP, fragment.playUrl);
        // no surface yet: nothing is opened
        assertNull(fragment.mediaPlayer.mediaPlayer);

        SurfaceView surfaceView = fragment.getView().findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = fragment.mediaPlayer.mediaPlayer;
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(CLIP), shadow.getDataSource());
        assertTrue(player.isLooping());
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertEquals(0f, shadow.getRightVolume(), 0f);
        assertTrue(player.isPlaying());

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        controller.pause().stop().destroy();
        assertNull(fragment.mediaPlayer.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
