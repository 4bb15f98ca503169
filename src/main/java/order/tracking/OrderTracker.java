/*
 * Sends analytics hits for one order page. Each track method reports one named control click
 * through TrackUtils with its own fixed spm argument, all under the same page name.
 * startPageTracking takes a fresh id from Tracker and logs the page start, and endPageTracking
 * logs completion under that stored id. endPageTracking must therefore follow startPageTracking on
 * the same instance, which getInstance shares process-wide.
 */
package order.tracking;

import app.track.TrackUtils;
import app.track.Tracker;

public class OrderTracker {

    public static OrderTracker instance;
    /**
     * Holds the id from the last startPageTracking call; it is zero until then, and
     * endPageTracking reuses whatever value is here.
     */
    public long trackerId;

    public static OrderTracker getInstance() {
        if (instance == null) {
            instance = new OrderTracker();
        }
        return instance;
    }

    public void trackCarriageDetail() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "carriage detail", new String[]{"spm=a26eq.9045732.carriage detail.1"});
    }

    public void trackCoupon() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "coupon", new String[]{"spm=a26eq.9045732.coupon.1"});
    }

    public void trackRedpacket() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "Redpacket", new String[]{"spm=a26eq.9045732.Redpacket.1"});
    }

    public void trackTradeMode() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "trademode", new String[]{"spm=a26eq.9045732.trademode.1"});
    }

    public void trackConfirm() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "confirm", new String[]{"spm=a26eq.9045732.confirm.1"});
    }

    public void trackModifierAdd() {
        String page = "Page_LST_order";
        TrackUtils.reportWithArgs(page, "modifieradd", new String[]{"spm=a26eq.9045732.modifieradd.1"});
    }

    public void startPageTracking() {
        trackerId = Tracker.getInstance().nextId();
        Tracker.getInstance().logEvent(trackerId, "Page_LST_order", "a26eq.9045732");
    }

    public void endPageTracking() {
        Tracker.getInstance().logComplete(trackerId, "Page_LST_order");
    }
}
