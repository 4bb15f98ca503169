/*
 * Builds and commits analytics hits for the offer-detail page, all tagged with PAGE_NAME, and most
 * with spm strings that begin with SCM. A shared instance also keeps per-page state. registerPage
 * sets the current page key and its item id, and trackCartClick counts clicks under that key.
 * onActivityPaused and onActivityDestroyed send a Detail_Summary hit carrying the key, item id and
 * count, and destroy then removes the destroyed page's entries. Most other methods each take a
 * fresh click or exposure builder from PageTracker, set a control name, spm and properties, and
 * commit it, with empty scm segments replaced by "normal" through valueOrNormal.
 */
package app.offer.track;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.google.android.material.tabs.TabLayout;
import com.tmall.android.dai.internal.usertrack.UTExt;
import com.ut.mini.UTAnalytics;

import app.tracking2.PageTracker;
import app.cache2.MapCache;
import app.log.CounterUtil;
import app.util2.CollectionUtils;
import app.util3.ParamsMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferDetailTracker {

    /**
     * Page name given to every hit built here and to the UTExt commit in trackItemDataExposure.
     */
    private static final String PAGE_NAME = "Page_LST_offerdetail";

    /**
     * Leading part of most spm strings; for example, trackParameterClick sends SCM +
     * ".parameter.1". It also begins spm-cnt and objs in trackOfferExposure and spm-cnt in
     * trackRecommendExposure.
     */
    private static final String SCM = "a26eq.8275576";

    /**
     * Shared tracker set on the first getInstance call; the per-page maps live on this object, so
     * summaries only see clicks counted on the same instance.
     */
    public static OfferDetailTracker instance;

    /**
     * Returns the shared tracker, running the constructor, and so its UTAnalytics call, only when
     * no instance exists yet.
     */
    public static OfferDetailTracker getInstance() {
        if (instance == null) {
            instance = new OfferDetailTracker();
        }
        return instance;
    }

    /**
     * Runs for every instance created, including the one getInstance makes, so each extra
     * construction repeats the UTAnalytics call.
     */
    public OfferDetailTracker() {
        // turn off auto track
        UTAnalytics.getInstance().turnOffAutoAlbeDor();
    }

    /**
     * Written by registerPage, read by the summary hit, and cleared per key on destroy; a key that
     * was never registered makes item_id null.
     */
    public HashMap<String, String> itemIdByPage = new HashMap<>();// page key => item id

    /**
     * Raised under currentPageKey by trackCartClick through MapCache.increment, and read through
     * CounterUtil.getCount when the summary's addCartCount is built.
     */
    public HashMap<String, Integer> cartCountByPage = new HashMap<>();// page key => cart click count

    /**
     * Key of the most recently registered activity; it is null until registerPage runs, and while
     * it is null both summary entry points send nothing.
     */
    public String currentPageKey;

    /**
     * Reports the summary under the destroyed activity's own key rather than currentPageKey, then
     * drops that key from both maps; the null check only skips all of this before any page has
     * been registered.
     */
    public void onActivityDestroyed(Activity activity) {
        if (currentPageKey == null) {
            return;
        }
        // Built by MapCache.activityKey, the same call registerPage uses, so the lookups here hit
        // the entries that registration created for this activity.
        String pageKey = MapCache.activityKey(activity);
        // 埋点加购数量
        trackDetailSummary(pageKey);

        // Only the key of the activity being destroyed is removed, so other pages keep their
        // entries.
        cartCountByPage.remove(pageKey);
        itemIdByPage.remove(pageKey);
    }

    /**
     * Sends the summary for currentPageKey, not for the paused activity, and resets nothing. So
     * two cart clicks, a pause, one more click and another pause report 2 and then 3, given that
     * increment adds one per click.
     */
    public void onActivityPaused(Activity activity) {
        trackDetailSummary();
    }

    /**
     * Public entry for a summary of the current page; it does nothing until registerPage has set a
     * key.
     */
    public final void trackDetailSummary() {
        if (currentPageKey == null) {
            return;
        }
        trackDetailSummary(currentPageKey);
    }

    /**
     * Builds a custom Detail_Summary hit; the count is turned into text with String.valueOf, so
     * addCartCount is sent as a string such as "2".
     */
    private void trackDetailSummary(String pageKey) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
        hitBuilder.setEventId("Detail_Summary");
        hitBuilder.putProperty("page_id", pageKey);
        hitBuilder.putProperty("item_id", itemIdByPage.get(pageKey));
        hitBuilder.putProperty("addCartCount", String.valueOf(CounterUtil.getCount(cartCountByPage, pageKey)));
        hitBuilder.commit();
    }

    /**
     * Makes this activity's key current and records its item id. Registering again overwrites the
     * id, and registering another activity moves later cart counts onto that activity's key.
     */
    public void registerPage(Activity activity, String itemId) {
        currentPageKey = MapCache.activityKey(activity);
        itemIdByPage.put(currentPageKey, itemId);
    }

    /**
     * The offer type of each loaded offer (offer id => type), as the detail page reports it.
     */
    public HashMap<String, String> offerTypeById = new HashMap<>();

    /**
     * A later call with the same offerId replaces the type stored earlier.
     */
    public void updateOfferType(String offerId, String offerType) {
        offerTypeById.put(offerId, offerType);
    }

    /**
     * Commits through UTExt instead of a PageTracker builder, with the argument PAGE_NAME +
     * ".itemDataExp". Any Exception the commit throws is swallowed, so it does not reach the
     * caller.
     */
    public void trackItemDataExposure(String itemId, String categoryId) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", itemId);
        map.put("category_id", categoryId);
        try {
            UTExt.commit(PAGE_NAME, "itemDataExp", PAGE_NAME + "." + "itemDataExp", null, null, map);
        } catch (Exception ignored) {
        }
    }

    /**
     * Differs from trackAddOnClick only in the last spm segment, giving SCM + ".Add_on.0" instead
     * of ".1".
     */
    public void trackAddOnClickAlt(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("Add_on");
        hitBuilder.setSpm(SCM + ".Add_on." + "0");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Differs from trackAddOnExposure only in the last spm segment, 0 instead of 1.
     */
    public void trackAddOnExposureAlt(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("Add_on_exposure");
        hitBuilder.setSpm(SCM + ".Add_on_exposure." + "0");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    public void trackAddOnClick(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("Add_on");
        hitBuilder.setSpm(SCM + ".Add_on." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    public void trackAddOnExposure(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("Add_on_exposure");
        hitBuilder.setSpm(SCM + ".Add_on_exposure." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * scmF becomes the middle spm segment after normalization, so a null scmF gives SCM +
     * ".normal.semi_coudan_click".
     */
    public void trackAddOnCouponRedemption(String couponId, String scmF, String couponType) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("Add_on_coupon_redemption");
        hitBuilder.setPropagate(true);
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + ".semi_coudan_click");
        hitBuilder.putProperty("type", couponType);
        // couponId is attached only for the "lstcoupon" type. Calling equals on the literal keeps
        // a null couponType from throwing; it just skips the property.
        if ("lstcoupon".equals(couponType)) {
            hitBuilder.putProperty("couponId", couponId);
        }

        hitBuilder.commit();
    }

    /**
     * scmF and pvid go into properties exactly as given, without valueOrNormal, so an empty scm
     * stays empty; the spm itself is fixed.
     */
    public void trackPrimaryAttrsRankExposure(String offerId, String scmF, String pvid) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("primaryattrs_rank_BG");
        hitBuilder.setSpm(SCM + ".primaryattrs_rank_BG." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("scm", scmF);
        hitBuilder.putProperty("pvid", pvid);
        hitBuilder.commit();
    }

    /**
     * Click counterpart of the rank exposure, with the same three properties and a fixed spm.
     */
    public void trackPrimaryAttrsRankClick(String offerId, String scmF, String pvid) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("primaryattrs_rank_click");
        hitBuilder.setSpm(SCM + ".primaryattrs_rank_click." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("scm", scmF);
        hitBuilder.putProperty("pvid", pvid);
        hitBuilder.commit();
    }

    /**
     * Joins every promotion's scene with commas, so scenes A and B give objs "A,B". A null scene
     * is appended as the text "null". An empty list gives "" and the hit is still sent.
     */
    public void trackActivityExposure(View view, String offerId, List<SummaryPromotionActivityViewModel> activityPromotions) {
        StringBuilder activityObjs = new StringBuilder();
        if (!CollectionUtils.isEmptyCollection(activityPromotions)) {
            for (final SummaryPromotionActivityViewModel promotion : activityPromotions) {
                activityObjs.append(promotion.scene).append(",");
            }
        }
        // Runs only when something was appended, because deleting at index -1 on an empty builder
        // would throw.
        if (activityObjs.length() > 0) {
            activityObjs.deleteCharAt(activityObjs.length() - 1);
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setControlName("Activity_Expose");
        hitBuilder.putProperty("obj_type", "activity");
        hitBuilder.putProperty("objs", activityObjs.toString());
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Sends the clicked scene as a property, under a fixed spm.
     */
    public void trackActivityDirectClick(View view, String scene) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setControlName("Activity_Direct_Click");
        hitBuilder.setSpm(SCM + ".Activity_Direct_Click." + "1");
        hitBuilder.putProperty("scene", scene);
        hitBuilder.commit();
    }

    public void trackParameterClick(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("parameter");
        hitBuilder.setSpm(SCM + ".parameter." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    public void trackSoldOutPopExposure(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("SoldOutPOP_BG");
        hitBuilder.setSpm(SCM + ".SoldOutPOP_BG." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * The scm argument, normalized, becomes the middle spm segment. objId is sent as objs with
     * obj_type "area".
     */
    public void trackPriceFloorExposure(String offerId, String objId, String scm) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("price_floor_BG");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scm) + ".price_floor_BG");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("obj_type", "area");
        hitBuilder.putProperty("objs", objId);
        hitBuilder.commit();
    }

    public void trackPredictPriceClick(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("predict_price");
        hitBuilder.setSpm(SCM + ".predict_price." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * type "full" is added only when guaranteeValue is true; otherwise the property is left out
     * entirely. The coupon id is sent as objs.
     */
    public void trackPredictPriceExposure(String offerId, String estimatePrice, String couponId, boolean guaranteeValue) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("predict_price_BG");
        hitBuilder.setSpm(SCM + ".predict_price_BG" + ".1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("estimate_price", estimatePrice);
        hitBuilder.putProperty("obj_type", "activity");
        hitBuilder.putProperty("objs", couponId);
        if (guaranteeValue) {
            hitBuilder.putProperty("type", "full");
        }
        hitBuilder.commit();
    }

    /**
     * An empty scmF gives the spm SCM + ".normal.more menu click", with the space kept in the last
     * segment.
     */
    public void trackMoreMenuClick(String scmF) {
        // UT名: more menu click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("more menu click");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + "." + "more menu click");
        hitBuilder.commit();
    }

    /**
     * Same shape as the more-menu click, ending in ".back_click".
     */
    public void trackBackClick(String scmF) {
        // UT名: back_click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("back_click");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + "." + "back_click");
        hitBuilder.commit();
    }

    /**
     * recommendModel must be non-null, since getString is called on it first. Any itemType other
     * than "OFFER", including a missing one, takes the second branch. In both branches every model
     * parameter is mapped in before the explicit properties are put. For example, id 42 at index 3
     * gives objs "42.1.3" and spm-cnt SCM + ".tuijianclick.3".
     */
    public void trackRecommendExposure(View view, JSONObject recommendModel) {
        // UT名tuijianbg
        if ("OFFER".equals(recommendModel.getString("itemType"))) {
            // Serializing and re-parsing with fastjson maps the JSON keys onto Offer's typed
            // fields, such as __index__ and __trace_id__, which the OFFER branch reads.
            Offer recommendOffer = JSON.parseObject(JSON.toJSONString(recommendModel), Offer.class);
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
            hitBuilder.bindView(view);
            hitBuilder.setControlName("tuijianbg");
            hitBuilder.putAllProperties(ParamsMapper.toParams(recommendModel));
            hitBuilder.putProperty("pageName", PAGE_NAME);
            hitBuilder.putProperty("spm-cnt", SCM + "." + "tuijianclick" + "." + recommendOffer.__index__);
            hitBuilder.putProperty("obj_type", "offer");
            hitBuilder.putProperty("objs", recommendOffer.id + ".1." + recommendOffer.__index__);
            hitBuilder.setScm(recommendOffer.scm);
            hitBuilder.setTraceId(recommendOffer.__trace_id__);
            hitBuilder.putProperty("lstm", recommendOffer.lstm);
            hitBuilder.putProperty("pvid", recommendOffer.pvid);
            hitBuilder.putProperty("itemInfo", recommendOffer.itemInfo);
            hitBuilder.putProperty("userInfo", recommendOffer.userInfo);
            hitBuilder.commit();
        } else {
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
            hitBuilder.bindView(view);
            hitBuilder.setControlName("tuijianbg");
            hitBuilder.putAllProperties(ParamsMapper.toParams(recommendModel));
            hitBuilder.putProperty("pageName", PAGE_NAME);
            // fastjson's getString returns null for an absent key, and concatenation turns that
            // into "null", so a missing __index__ gives SCM + ".tuijianclick.null".
            hitBuilder.putProperty("spm-cnt", SCM + "." + "tuijianclick" + "." + recommendModel.getString("__index__"));
            // obj_type repeats itemType here, and uses recommendId instead of an offer id in objs.
            hitBuilder.putProperty("obj_type", recommendModel.getString("itemType"));
            hitBuilder.putProperty("objs", recommendModel.getString("recommendId") + ".1." + recommendModel.getString("__index__"));
            hitBuilder.setScm(recommendModel.getString("scm"));
            hitBuilder.setTraceId(recommendModel.getString("__trace_id__"));
            hitBuilder.commit();
        }
    }

    /**
     * A null offer sends nothing. offerId is appended to the control name, for example
     * "Recommend_Offer_Click_123", while the offerID property carries the recommended offer's own
     * id. query is used as the whole spm.
     */
    public void trackRecommendOfferClick(View view, Offer recommendOffer, String query, String offerId) {
        if (recommendOffer == null) {
            return;
        }
        // UT名Recommend_Offer_Click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setPropagate(true);
        hitBuilder.setTraceId(recommendOffer.__trace_id__);
        hitBuilder.setControlName("Recommend_Offer_Click" + "_" + offerId);
        hitBuilder.putProperty("offerID", recommendOffer.id);
        hitBuilder.setSpm(query);
        hitBuilder.setScm(recommendOffer.scm);
        hitBuilder.putProperty("lstm", recommendOffer.lstm);
        hitBuilder.putProperty("pvid", recommendOffer.pvid);
        hitBuilder.putProperty("itemInfo", recommendOffer.itemInfo);
        hitBuilder.putProperty("userInfo", recommendOffer.userInfo);
        hitBuilder.commit();
    }

    /**
     * Same rules as the recommend click: a null offer is skipped, offerId suffixes the control
     * name, and query is the full spm.
     */
    public void trackRecommendOfferAddToCart(View view, Offer recommendOffer, String query, String offerId) {
        if (recommendOffer == null) {
            return;
        }
        // UT名Recommend_Offer_add_cart_button
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setPropagate(true);
        hitBuilder.setControlName("Recommend_Offer_add_cart_button" + "_" + offerId);
        hitBuilder.putProperty("offerID", recommendOffer.id);
        hitBuilder.setTraceId(recommendOffer.__trace_id__);
        hitBuilder.setSpm(query);
        hitBuilder.setScm(recommendOffer.scm);
        hitBuilder.putProperty("lstm", recommendOffer.lstm);
        hitBuilder.putProperty("pvid", recommendOffer.pvid);
        hitBuilder.putProperty("itemInfo", recommendOffer.itemInfo);
        hitBuilder.putProperty("userInfo", recommendOffer.userInfo);
        hitBuilder.commit();
    }

    /**
     * A null offer sends nothing; scmF is used as the entire spm, with no SCM prefix and no
     * normalization.
     */
    public void trackGuessYouLikeOfferClick(View view, Offer offer, String scmF) {
        if (offer == null) {
            return;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setPropagate(true);
        hitBuilder.setControlName("cainixihuan offer click");
        hitBuilder.bindView(view);
        hitBuilder.setTraceId(offer.__trace_id__);
        hitBuilder.putProperty("offerID", offer.id);
        hitBuilder.setSpm(scmF);
        hitBuilder.commit();
    }

    /**
     * Same null rule and raw scmF spm as the guess-you-like click, under the add-to-cart control
     * name.
     */
    public void trackGuessYouLikeAddToCart(View view, Offer offer, String scmF) {
        if (offer == null) {
            return;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setPropagate(true);
        hitBuilder.setTraceId(offer.__trace_id__);
        hitBuilder.setControlName("cainixihuan_addtocart");
        hitBuilder.putProperty("offerID", offer.id);
        hitBuilder.setSpm(scmF);
        hitBuilder.commit();
    }

    /**
     * The spm is fixed, SCM + ".fuwu area.1", with the space kept.
     */
    public void trackServiceAreaClick() {
        // UT名fuwu area
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("fuwu area");
        hitBuilder.setSpm(SCM + "." + "fuwu area" + "." + "1");
        hitBuilder.commit();
    }

    /**
     * query is used unchanged as the whole spm.
     */
    public void trackTopSearchClick(String query) {
        // UT名Top_Search
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("Top_Search");
        hitBuilder.setSpm(query);
        hitBuilder.commit();
    }

    /**
     * As with the top-search click, query is the whole spm, with no SCM prefix.
     */
    public void trackCartLinksClick(String query) {
        // UT名Cart_links_Click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("Cart_links_Click");
        hitBuilder.setSpm(query);
        hitBuilder.commit();
    }

    /**
     * Counts the click under currentPageKey before sending, which feeds addCartCount in the next
     * summary. The count goes to whichever page registered last, whatever activity the view sits
     * in. offerDetail is read without a null check.
     */
    public void trackCartClick(View view, @NonNull OfferDetail offerDetail, String query, String behaveType) {
        // UT名Cart_Click
        MapCache.increment(cartCountByPage, currentPageKey);
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setControlName("Cart_Click");
        hitBuilder.setPropagate(true);
        hitBuilder.putProperty("offerID", offerDetail.offerId);
        hitBuilder.setTraceId(offerDetail.__trace_id__);
        hitBuilder.putProperty("tab", behaveType);
        hitBuilder.setSpm(query);
        hitBuilder.commit();
        // Every cart click is followed by a shoppingCartWidget exposure hit.
        trackShoppingCartWidgetExposure();
    }

    /**
     * sellUnit is placed in the spm through its string form, and a null sellUnit becomes "null".
     * Propagation is set off here, unlike the add-to-cart hits.
     */
    public void trackSeriesGoodsClick(TabLayout.Tab tab, OfferDetail.SellUnit sellUnit) {
        // UT名seriesgoods_click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindTab(tab);
        hitBuilder.setPropagate(false);
        hitBuilder.setControlName("seriesgoods_click");
        hitBuilder.setSpm(SCM + "." + "seriesgoods_click" + "." + sellUnit);
        hitBuilder.commit();
    }

    /**
     * sellUnitOffer is dereferenced without a check, so it must be non-null.
     */
    public void trackSeriesGoodsOfferClick(OfferDetail.SellUnitOffer sellUnitOffer, String query) {
        // UT名seriesgoods_offerclick
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("seriesgoods_offerclick");
        hitBuilder.putProperty("offerID", sellUnitOffer.offerId);
        hitBuilder.setSpm(query);
        hitBuilder.commit();
    }

    /**
     * Unlike the series-goods offer click, this binds the view, propagates, and carries the
     * offer's trace id.
     */
    public void trackSeriesGoodsAddToCart(View view, OfferDetail.SellUnitOffer sellUnitOffer, String query) {
        // UT名seriesgoods_addtocart
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setPropagate(true);
        hitBuilder.setTraceId(sellUnitOffer.__trace_id__);
        hitBuilder.setControlName("seriesgoods_addtocart");
        hitBuilder.putProperty("offerID", sellUnitOffer.offerId);
        hitBuilder.setSpm(query);
        hitBuilder.commit();
    }

    /**
     * Like trackCartClick, it follows its own hit with a shoppingCartWidget exposure.
     */
    public void trackSpecSelectClick() {
        // UT名GuiGeXuanZhe_click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("GuiGeXuanZhe_click");
        hitBuilder.setSpm(SCM + "." + "GuiGeXuanZhe_click" + "." + "1");
        hitBuilder.commit();
        this.trackShoppingCartWidgetExposure();
    }

    /**
     * The default spm SCM + ".image.1" is replaced by extraParams' "spm" only when extraParams
     * exists and that value is non-empty, so {"spm":""} keeps the default.
     */
    public void trackImageClick(String offerId, JSONObject extraParams) {
        // UT名image
        String query = SCM + ".image.1";
        if (extraParams != null && !TextUtils.isEmpty(extraParams.getString("spm"))) {
            query = extraParams.getString("spm");
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("image");
        hitBuilder.setSpm(query);
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Same override rule as trackImageClick, with the default SCM + ".image_switch.1".
     */
    public void trackImageSwitch(String offerId, JSONObject extraParams) {
        String query = SCM + ".image_switch.1";
        if (extraParams != null && !TextUtils.isEmpty(extraParams.getString("spm"))) {
            query = extraParams.getString("spm");
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("image_switch");
        hitBuilder.setSpm(query);
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    public void trackBillClick(String offerId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("bill");
        hitBuilder.setSpm(SCM + ".bill.1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Binds the view and propagates, with a fixed spm.
     */
    public void trackBrandSiteClick(View view) {
        // UT名brandsite
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.bindView(view);
        hitBuilder.setPropagate(true);
        hitBuilder.setControlName("brandsite");
        hitBuilder.setSpm(SCM + "." + "brandsite" + "." + "1");
        hitBuilder.commit();
    }

    /**
     * An empty scmF becomes "normal", giving SCM + ".normal.changmai_click".
     */
    public void trackRegularPurchaseClick(String offerId, String scmF) {
        // UT名changmai_click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("changmai_click");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + ".changmai_click");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Applies the same empty-to-"normal" rule as valueOrNormal, written out inline. Reassigning
     * scmF changes only the local copy.
     */
    public void trackSameSkuGroupExposure(String offerId, String scmF) {
        // UT名SameSkuGroup_BG
        scmF = TextUtils.isEmpty(scmF) ? "normal" : scmF;
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("SameSkuGroup_BG");
        hitBuilder.setSpm(SCM + "." + scmF + "." + "SameSkuGroup_BG");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Click counterpart of the same-SKU-group exposure, with the same scmF normalization.
     */
    public void trackSameSkuGroupClick(String offerId, String scmF) {
        // UT名SameSkuGroup
        scmF = TextUtils.isEmpty(scmF) ? "normal" : scmF;
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("SameSkuGroup");
        hitBuilder.setSpm(SCM + "." + scmF + "." + "SameSkuGroup");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * The offer is sent as obj_id with obj_type "offer", not as offerID.
     */
    public void trackCancelAlerts(String offerId, String scmF) {
        // UT名GOODS_CANCEL_ALERTS
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("GOODS_CANCEL_ALERTS");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + "." + "GOODS_CANCEL_ALERTS");
        hitBuilder.putProperty("obj_id", offerId);
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.commit();
    }

    /**
     * Same properties as trackCancelAlerts, under the GOODS_ALERTS control name and spm.
     */
    public void trackGoodsAlerts(String offerId, String scmF) {
        // UT名GOODS_ALERTS
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("GOODS_ALERTS");
        hitBuilder.setSpm(SCM + "." + valueOrNormal(scmF) + "." + "GOODS_ALERTS");
        hitBuilder.putProperty("obj_id", offerId);
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.commit();
    }

    /**
     * The normalized offerNum builds both objs and spm-cnt, so "3" gives SCM + ".3" for both. The
     * spm goes in as a property instead of through setSpm.
     */
    public void trackOfferExposure(String offerId, String offerNum) {
        // UT名offer_exposure
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("offer_exposure");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("obj_type", "floor");
        hitBuilder.putProperty("objs", SCM + "." + valueOrNormal(offerNum));
        hitBuilder.putProperty("spm-cnt", SCM + "." + valueOrNormal(offerNum));
        hitBuilder.commit();
    }

    public void trackMarketingAreaClick(String offerId) {
        // UT名marketing area
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("marketing area");
        hitBuilder.setSpm(SCM + "." + "marketing area" + ".1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * No spm is set, only the control name and offerID.
     */
    public void trackShippingExposure(String offerId) {
        // UT名wuliushixiao_BG
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("wuliushixiao_BG");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Called after their own hits by trackCartClick and trackSpecSelectClick, and it carries
     * nothing but the control name.
     */
    public void trackShoppingCartWidgetExposure() {
        // UT名shoppingCartWidget
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("shoppingCartWidget");
        hitBuilder.commit();
    }

    /**
     * The coupon id is sent under the property uuid.
     */
    public void trackCouponClick(String couponId) {
        // UT名coupon_click
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("coupon_click");
        hitBuilder.setSpm(SCM + "." + "coupon_click" + "." + "1");
        hitBuilder.putProperty("uuid",couponId);
        hitBuilder.commit();
    }

    /**
     * The coupon id is sent as objs with obj_type "coupon".
     */
    public void trackCouponExposure(String couponId) {
        // UT名coupon_BG
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("coupon_BG");
        hitBuilder.setSpm(SCM + "." + "coupon_BG" + "." + "1");
        hitBuilder.putProperty("obj_type","coupon");
        hitBuilder.putProperty("objs",couponId);
        hitBuilder.commit();
    }

    public void trackPromotionExposure(String offerId) {
        // UT名promotion_BG
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("promotion_BG");
        hitBuilder.setSpm(SCM + "." + "promotion_BG" + "." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    public void trackMainInfoClick(String offerId) {
        // UT名maininfo
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("maininfo");
        hitBuilder.setSpm(SCM + "." + "maininfo" + "." + "1");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.commit();
    }

    /**
     * Differs from trackFavRemove only in the control name and the spm segment.
     */
    public void trackFavAdd(String offerId) {
        // UT名FAVADD
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("FAVADD");
        hitBuilder.setSpm(SCM + "." + "FAVADD" + "." + "1");
        hitBuilder.putProperty("obj_id", offerId);
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.commit();
    }

    public void trackFavRemove(String offerId) {
        // UT名FAVMINUS
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName("FAVMINUS");
        hitBuilder.setSpm(SCM + "." + "FAVMINUS" + "." + "1");
        hitBuilder.putProperty("obj_id", offerId);
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.commit();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both become "normal"; any other value, even
     * whitespace, passes through unchanged.
     */
    public static String valueOrNormal(String spmCnt) {
        return TextUtils.isEmpty(spmCnt) ? "normal" : spmCnt;
    }

}
