package com.taobao.taolive.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.qa.QaPresenter;

/** The shared live player: the Q&A page's presenter gets the stream's key frames through it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoViewManager.sVideoViewManager = null;
        TBLiveQAManager.sInstance = null;
        TBLiveRuntime.setApplication(app);
    }

    @After
    public void tearDown() {
        if (VideoViewManager.sVideoViewManager != null) {
            VideoViewManager.sVideoViewManager.destroy();
        }
        TBLiveQAManager.sInstance = null;
        TBLiveRuntime.setApplication(null);
    }

    @Test
    public void qaPresenterHandsStreamKeyFramesToTheQuiz() {
        TBLiveMillionBabyManager quiz = new TBLiveMillionBabyManager(app, null, null, null);
        TBLiveQAManager.getInstance().mAnswerManager = quiz;
        TaoLiveVideoView player = VideoViewManager.getInstance().createVideoView(app);
        QaPresenter presenter = new QaPresenter();
        presenter.onCreate();

        String sei = "{\"type\":\"other\"}";
        player.onInfoListener.onInfo(player, 715, 0, 0, sei);
        assertEquals(sei, quiz.mLastSeiString);

        // Other info codes are not key frames.
        player.onInfoListener.onInfo(player, 3, 0, 0, "{\"type\":\"x\"}");
        assertEquals(sei, quiz.mLastSeiString);

        presenter.onDestroy();
        player.onInfoListener.onInfo(player, 715, 0, 0, "{\"type\":\"late\"}");
        assertEquals(sei, quiz.mLastSeiString);
    }

    @Test
    public void oneSharedPlayerMovesBetweenContainers() {
        VideoViewManager manager = VideoViewManager.getInstance();
        TaoLiveVideoView player = manager.createVideoView(app, "detail", 1);
        FrameLayout first = new FrameLayout(app);
        first.addView(player);

        TaoLiveVideoView again = manager.createVideoView(app);
        assertSame(player, again);
        assertNull(again.getParent());
        assertEquals("detail", player.getConfig().mSubBusinessType);
        assertEquals("deviceLevel:1", player.getConfig().mDeviceLevel);
    }

    @Test
    public void onlyAPlayingVideoGoesToTheSmallWindow() {
        VideoViewManager manager = VideoViewManager.getInstance();
        TaoLiveVideoView player = manager.createVideoView(app);
        FrameLayout page = new FrameLayout(app);
        page.addView(player);

        assertFalse(manager.toSmall(app, "live1", 0, false));
        assertFalse(manager.inSmallMode());
        assertSame(page, player.getParent());
    }

    @Test
    public void destroyLetsTheNextCallerStartAfresh() {
        VideoViewManager manager = VideoViewManager.getInstance();
        manager.createVideoView(app);
        manager.destroy();
        assertNull(manager.getTaoVideoView());
        VideoViewManager next = VideoViewManager.getInstance();
        assertTrue(next != manager);
        assertNull(next.getTaoVideoView());
    }
}
