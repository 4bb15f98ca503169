package com.alibaba.wireless.liveshow.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util3.AppContext;

/**
 * The live room's video part: it puts the room's video in place of its stub and plays the stream
 * it was given (replay or live, looping as asked); back turns a landscape room to portrait first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private static final String STREAM = "https://live.example/room1.m3u8";

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        VideoViewManager.sVideoViewManager = null;
    }

    @After
    public void tearDown() {
        VideoViewManager.sVideoViewManager = null;
    }

    private LiveFragment open(FragmentActivity host, boolean isReplay, boolean isLoop) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveFragment fragment = LiveFragment.newInstance("live1", STREAM, isReplay, false, isLoop);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void theRoomsStreamPlaysInTheVideoStub() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment fragment = open(host, true, true);

        assertEquals("live1", fragment.mLiveId);
        assertNotNull(fragment.mVideoFrame);
        TaoLiveVideoView video = VideoViewManager.getInstance().getTaoVideoView();
        assertNotNull(video);
        assertNotNull(video.getParent());
        assertEquals(STREAM, video.videoPath);
        assertTrue(video.looping);
        assertEquals(2, fragment.mVideoFrame.mStatus);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
    }

    @Test
    public void backTurnsALandscapeRoomToPortraitFirst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment fragment = open(host, false, false);
        assertEquals(0, fragment.mVideoFrame.mStatus);

        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(fragment.onBackPressed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        assertFalse(fragment.onBackPressed());
    }
}
