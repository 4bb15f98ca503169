package com.alibaba.wireless.liveshow.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.liveshow.R;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import app.service3.ServiceManager;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The short video page: without a video it tells the user and closes; with a play url it pages
 * that one video and plays it at once, and a video that cannot be opened is reported to the user;
 * a video opened by its id shows its offers in the offer box, the first one on the offer card;
 * near the feed's end the next list page is asked for once until it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPageTest {

    private static final String PLAY_URL = "https://video.example/v1.mp4";

    @Test
    public void pageWithoutAVideoCloses() {
        ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void playUrlIsPagedAndPlayedAtOnce() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent().putExtra("playUrl", PLAY_URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof ShortVideoFragment);
        UltraViewPager pager = list.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getWrapAdapter().getCount());

        ShortVideoPlayer player = list.getView().findViewById(R.id.short_video_player);
        assertNotNull(player);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsReported() {
        String broken = "https://video.example/broken.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("no stream"));
        ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent().putExtra("playUrl", broken)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShortVideoPlayer player = page.findViewById(R.id.short_video_player);
        assertNotNull(player);
        assertEquals("无法获取视频信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!player.isPlaying());
    }

    @Test
    public void aVideosOffersShowInItsOfferBoxAndTheFirstOnTheCard() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        MtopStandIn.put("mtop.alibaba.lstwireless.stv.getShortVideoInfo", "1.0", "{\"model\":{\"shortVideo\":"
                + "{\"videoId\":\"v1\",\"playUrl\":\"" + PLAY_URL + "\",\"title\":\"Fresh milk\",\"lstOffers\":\"51001,51002\"}}}");
        MtopStandIn.put("mtop.alibaba.lstwireless.stv.queryBatchOffers", "1.0", "{\"model\":["
                + "{\"id\":\"51001\",\"simpleSubject\":\"Milk 1L\",\"price\":\"12.00\",\"promotionPrice\":\"9.90\",\"unit\":\"box\"},"
                + "{\"id\":\"51002\",\"simpleSubject\":\"Soda\",\"price\":\"3.00\",\"unit\":\"can\"}]}");
        try {
            ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class,
                    new Intent().putExtra("videoId", "v1")).setup().get();
            TextView count = page.findViewById(R.id.tv_box);
            for (int i = 0; i < 1000 && (count == null || count.getText().length() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                count = page.findViewById(R.id.tv_box);
            }

            assertEquals("2", count.getText().toString());
            View card = page.findViewById(R.id.layout_offer_card);
            assertEquals("9.90", ((TextView) card.findViewById(R.id.tv_offer_card_discount_price)).getText().toString());
            assertEquals("/box", ((TextView) card.findViewById(R.id.tv_offer_card_unit)).getText().toString());
        } finally {
            ServiceManager.instance = new ServiceManager();
            MtopStandIn.reset();
        }
    }

    @Test
    public void aListPageWithoutItsPageCountIsStillShown() throws Exception {
        try {
            openWithAListOfOneVideo("");
        } finally {
            ServiceManager.instance = new ServiceManager();
            MtopStandIn.reset();
        }
    }

    private static int listCalls() {
        int n = 0;
        for (MtopStandIn.Call call : MtopStandIn.calls()) {
            if ("mtop.alibaba.lstwireless.stv.aggregatepage".equalsIgnoreCase(call.api)) {
                n++;
            }
        }
        return n;
    }

    private static void awaitListCalls(int n) throws Exception {
        for (int i = 0; i < 200 && listCalls() < n; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        MtopStandIn.awaitCallbacks();
    }

    /**
     * Opens the page of video v1 with "load more" on, the list answering one video after {@code pageCount}
     * (a "totalPage" entry or nothing), and waits until both videos are in the pager.
     */
    private static UltraViewPager openWithAListOfOneVideo(String pageCount) throws Exception {
        String next = "https://video.example/v2.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        MtopStandIn.put("mtop.alibaba.lstwireless.stv.getShortVideoInfo", "1.0", "{\"model\":{\"shortVideo\":"
                + "{\"videoId\":\"v1\",\"playUrl\":\"" + PLAY_URL + "\",\"title\":\"Fresh milk\"}}}");
        MtopStandIn.put("mtop.alibaba.lstwireless.stv.aggregatepage", "1.0", "{\"model\":{\"shortVideo\":"
                + "{" + pageCount + "\"videos\":[{\"videoId\":\"v2\",\"playUrl\":\"" + next + "\",\"title\":\"Juice\"}]}}}");
        ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class,
                new Intent().putExtra("videoId", "v1").putExtra("loadmore", "true")).setup().get();
        UltraViewPager pager = page.findViewById(R.id.viewpager);
        for (int i = 0; i < 1000 && pager.getWrapAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getWrapAdapter().getCount());
        return pager;
    }

    @Test
    public void swipingNearTheEndAsksForTheNextPageOnceUntilItAnswers() throws Exception {
        try {
            UltraViewPager pager = openWithAListOfOneVideo("\"totalPage\":\"1\",");
            assertEquals(1, listCalls());

            // Swiped back and forth before the next page answers.
            pager.viewPager.setCurrentItem(1, false);
            pager.viewPager.setCurrentItem(0, false);
            pager.viewPager.setCurrentItem(1, false);
            awaitListCalls(2);
            assertEquals(2, listCalls());

            for (int i = 0; i < 1000 && pager.getWrapAdapter().getCount() < 3; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, pager.getWrapAdapter().getCount());
            // The list has one page, so the feed starts over from it.
            pager.viewPager.setCurrentItem(2, false);
            awaitListCalls(3);
            assertEquals(3, listCalls());
        } finally {
            ServiceManager.instance = new ServiceManager();
            MtopStandIn.reset();
        }
    }
}
