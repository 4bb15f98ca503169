package com.alibaba.wireless.liveshow.livelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.util3.AppContext;

/**
 * The live room's lottery layer: the share button shows only with a share link; the room's offers
 * fill the offer box, which opens the offer panel, and back closes that panel first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLotteryFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private LiveLotteryFragment open(String shareUrl) {
        LiveLotteryFragment.LaunchArgs args = new LiveLotteryFragment.LaunchArgs();
        args.liveId = "live1";
        args.shareUrl = shareUrl;
        LiveLotteryFragment fragment = LiveLotteryFragment.newInstance(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static Offer offer(String id) {
        Offer offer = new Offer();
        offer.id = id;
        offer.title = "offer " + id;
        offer.price = "10.00";
        offer.discountPrice = "8.00";
        return offer;
    }

    @Test
    public void theShareButtonShowsOnlyWithAShareLink() {
        assertEquals(View.GONE, open(null).getView().findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.VISIBLE, open("https://m.example/share?live=1").getView().findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void theOfferBoxOpensThePanelAndBackClosesItFirst() {
        LiveLotteryFragment fragment = open(null);
        View root = fragment.getView();

        ArrayList<Offer> offers = new ArrayList<>();
        offers.add(offer("1"));
        offers.add(offer("2"));
        fragment.showOffers(offers);
        assertEquals("2", ((TextView) root.findViewById(R.id.tv_box)).getText().toString());

        root.findViewById(R.id.tv_box).performClick();
        assertEquals(View.VISIBLE, fragment.mViewOffersPanel.getVisibility());

        assertTrue(fragment.onBackPressed());
        assertEquals(View.GONE, fragment.mViewOffersPanel.getVisibility());
    }
}
