/*
 * Collects exposure tracking entries per page in a static map keyed by the identity hash of a key
 * object. The mark methods record entries for the page's detail, index, related-goods and series
 * sections. sendPageTracking sends one expose hit for each recorded entry on the offer detail page
 * and then drops that page's state. Entries are only sent if the mark calls used the same object
 * later passed to sendPageTracking.
 */
package app.offer.track;

import android.app.Activity;
import android.text.TextUtils;

import app.cache2.MapCache;
import app.tracking2.PageTracker;

import java.util.HashMap;

public class OfferTracker {
    /**
     * There is one slot each for tuwen, index and clxh, and a map of series entries keyed by
     * category id.
     */
    public static class AlbeDorState {
        public TrackEntry tuwenEntry;
        public TrackEntry indexEntry;
        public TrackEntry clxhEntry;
        public HashMap<String, TrackEntry> seriesGoodsEntries;
    }

    public static class TrackEntry {
        public String pageName;
        public HashMap<String, String> params;
    }

    public static void markTuwenDetail(Object key, String type) {
        AlbeDorState pageState = getPageState(key);
        // The first call wins: once an entry exists, later calls with a different type are
        // ignored.
        if (pageState.tuwenEntry == null) {
            pageState.tuwenEntry = new TrackEntry();
            HashMap<String, String> tuwenParams = new HashMap<>();
            tuwenParams.put("obj_type", type);
            tuwenParams.put("spm-cnt", "a26eq.8275576");
            pageState.tuwenEntry.params = tuwenParams;
            pageState.tuwenEntry.pageName = "Page_LST_offerdetail_tuwendetail";
        }
    }

    public static void markIndex(Object key, String type) {
        AlbeDorState pageState = getPageState(key);
        // Like markTuwenDetail, only the first call records the type.
        if (pageState.indexEntry == null) {
            pageState.indexEntry = new TrackEntry();
            HashMap<String, String> indexParams = new HashMap<>();
            indexParams.put("obj_type", type);
            indexParams.put("spm-cnt", "a26eq.8275576");
            pageState.indexEntry.pageName = "Page_LST_offerdetail_index";
            pageState.indexEntry.params = indexParams;
        }
    }

    public static void markSeriesGoods(Object key, String offerId, String categoryId) {
        // An empty category id records nothing and does not even create page state.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        AlbeDorState pageState = getPageState(key);
        if (pageState.seriesGoodsEntries == null) {
            pageState.seriesGoodsEntries = new HashMap<>();
        }
        TrackEntry entry = new TrackEntry();
        HashMap<String, String> indexParams = new HashMap<>();
        indexParams.put("obj_type", "offer");
        indexParams.put("spm-cnt", "a26eq.8275576");
        indexParams.put("series_id", categoryId);
        indexParams.put("objs", offerId);
        entry.params = indexParams;
        entry.pageName = "Page_LST_offerdetail_seriesgoods";
        // Entries are keyed by category, so a second offer in the same category replaces the
        // first, while each distinct category produces its own hit.
        pageState.seriesGoodsEntries.put(categoryId, entry);
    }

    public static void markClxh(Object key, String type, String clxhObjs) {
        AlbeDorState pageState = getPageState(key);
        // Unlike the tuwen and index entries, the clxh entry has its params replaced on every
        // call, so the last call's type and objects are sent.
        if (pageState.clxhEntry == null) {
            pageState.clxhEntry = new TrackEntry();
        }
        HashMap<String, String> clxhParams = new HashMap<>();
        clxhParams.put("obj_type", type);
        clxhParams.put("spm-cnt", "a26eq.8275576");
        clxhParams.put("objs", clxhObjs);
        pageState.clxhEntry.pageName = "Page_LST_offerdetail_clxh";
        pageState.clxhEntry.params = clxhParams;
    }

    public static void sendPageTracking(Activity activity) {
        // getPageState creates an empty state if none exists, which sends nothing and is removed
        // again below.
        AlbeDorState pageState = getPageState(activity);
        if (pageState.tuwenEntry != null) {
            PageTracker.HitBuilder tuwenHitBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
            tuwenHitBuilder.setControlName(pageState.tuwenEntry.pageName);
            tuwenHitBuilder.putProperty("_page_id_", MapCache.activityKey(activity));
            tuwenHitBuilder.putAllProperties(pageState.tuwenEntry.params);
            tuwenHitBuilder.send();
        }
        if (pageState.indexEntry != null) {
            PageTracker.HitBuilder indexHitBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
            indexHitBuilder.setControlName(pageState.indexEntry.pageName);
            indexHitBuilder.putProperty("_page_id_", MapCache.activityKey(activity));
            indexHitBuilder.putAllProperties(pageState.indexEntry.params);
            indexHitBuilder.send();
        }
        if (pageState.clxhEntry != null) {
            PageTracker.HitBuilder clxhHitBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
            clxhHitBuilder.setControlName(pageState.clxhEntry.pageName);
            clxhHitBuilder.putAllProperties(pageState.clxhEntry.params);
            clxhHitBuilder.send();
        }
        if (pageState.seriesGoodsEntries != null) {
            // HashMap iteration gives no defined order, so series hits may go out in any order.
            for (TrackEntry trackEntry : pageState.seriesGoodsEntries.values()) {
                PageTracker.HitBuilder seriesHitBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
                seriesHitBuilder.setControlName(trackEntry.pageName);
                seriesHitBuilder.putProperty("_page_id_", MapCache.activityKey(activity));
                seriesHitBuilder.putAllProperties(trackEntry.params);
                seriesHitBuilder.send();
            }
        }
        // Removing the state means a second call sends nothing unless new marks are made in
        // between.
        pageStates.remove(System.identityHashCode(activity));
    }

    // Tracking state per page object, keyed by its identity hash
    public static HashMap<Integer, AlbeDorState> pageStates = new HashMap<>();

    /**
     * State is created on demand, so this never returns null, and it stays in the map until
     * sendPageTracking removes it.
     */
    public static AlbeDorState getPageState(Object key) {
        int hash = System.identityHashCode(key);
        AlbeDorState state = pageStates.get(hash);
        if (state == null) {
            state = new AlbeDorState();
            pageStates.put(hash, state);
        }
        return state;
    }
}
