package com.alibaba.wireless.liveshow.liveqa;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.liveshow.R;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util3.AppContext;

/**
 * The live room's QA layer: the viewer count shows as it is below ten thousand, above it in tens of
 * thousands cut (not rounded) to one decimal, a whole number without its ".0".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQAFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TBLiveRuntime.setApplication(RuntimeEnvironment.getApplication());
        VideoViewManager.sVideoViewManager = null;
    }

    @After
    public void tearDown() {
        VideoViewManager.sVideoViewManager = null;
    }

    @Test
    public void theViewerCountShowsInTensOfThousandsAboveTenThousand() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveQAFragment fragment = LiveQAFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        String plain = host.getString(R.string.user_count, 57L);
        String decimal = host.getString(R.string.user_count_f, 1.9);
        String whole = host.getString(R.string.user_count_d, 2);

        fragment.setUserCount(-1);
        assertEquals("", fragment.mTvUserCount.getText().toString());
        fragment.setUserCount(57);
        assertEquals(plain, fragment.mTvUserCount.getText().toString());
        fragment.setUserCount(19999);
        assertEquals(decimal, fragment.mTvUserCount.getText().toString());
        fragment.setUserCount(20000);
        assertEquals(whole, fragment.mTvUserCount.getText().toString());
    }
}
