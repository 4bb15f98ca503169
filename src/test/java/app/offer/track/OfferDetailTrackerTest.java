package app.offer.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ut.mini.UTTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache2.MapCache;
import app.tracking2.PageTracker;

/**
 * The offer detail page's hits: a coupon click hands its spm on to the next page, a click that is
 * not propagated does not, and the page summary goes out only for a registered page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailTrackerTest {

    @Before
    public void setUp() {
        PageTracker.instance = null;
        OfferDetailTracker.instance = null;
        UTTracker.clearSentEvents();
    }

    @Test
    public void couponClickIsSentAndPropagatesItsSpmToTheNextPage() {
        OfferDetailTracker.getInstance().trackAddOnCouponRedemption("c1", "", "lstcoupon");

        assertEquals(1, UTTracker.getSentEvents().size());
        assertEquals("a26eq.8275576.normal.semi_coudan_click",
                PageTracker.getInstance().getNextPageProperties().get("spm-url"));
    }

    @Test
    public void unpropagatedClickLeavesTheNextPageAlone() {
        OfferDetailTracker.getInstance().trackAddOnClick("42");

        assertEquals(1, UTTracker.getSentEvents().size());
        assertFalse(PageTracker.getInstance().getNextPageProperties().containsKey("spm-url"));
    }

    @Test
    public void summaryIsSentOnlyOnceAPageIsRegistered() {
        OfferDetailTracker tracker = OfferDetailTracker.getInstance();
        tracker.onActivityPaused(null);
        assertEquals(0, UTTracker.getSentEvents().size());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tracker.registerPage(activity, "item-1");
        tracker.onActivityDestroyed(activity);

        assertEquals(1, UTTracker.getSentEvents().size());
        assertNull(tracker.itemIdByPage.get(tracker.currentPageKey));
    }

    @Test
    public void closingASecondPageReportsThatPageAndKeepsTheFirst() {
        OfferDetailTracker tracker = OfferDetailTracker.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        tracker.registerPage(first, "item-1");
        tracker.registerPage(second, "item-2");
        // The first page resumes before the second one is destroyed.
        tracker.registerPage(first, "item-1");
        tracker.onActivityDestroyed(second);

        assertEquals(1, UTTracker.getSentEvents().size());
        assertEquals("item-2", UTTracker.getSentEvents().get(0).get("item_id"));
        assertEquals("item-1", tracker.itemIdByPage.get(MapCache.activityKey(first)));
        assertNull(tracker.itemIdByPage.get(MapCache.activityKey(second)));
    }
}
