/*
 * Sends analytics hits for the category page, each built with PageTracker on
 * "Page_LSTClassification": a click or exposure builder gets a control name, an spm string ending
 * in a position, id or fixed suffix, a set of properties, and then send2(). Static fields hold
 * state shared across calls: the hot-recommend, top-category and subcategory methods store their
 * category in lastCategory, which page-expose and offer hits then read, and the filter methods set
 * sortType, which the same hits report. Most hits carry the shared pageId, while banner, brand,
 * first- and second-level and buy-ranking hits each create a fresh random UUID instead. Only
 * trackCategoryShow is an instance method, reached through getInstance().
 */
package app.category.mvp;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.page.category.BannerModel;
import com.alibaba.wireless.lst.page.category.Brand;
import com.alibaba.wireless.lst.page.category.CategoryContract;

import app.tracking2.PageTracker;
import app.util2.CollectionUtils;

import java.util.List;
import java.util.UUID;

public class CategoryTracker {

    /**
     * Category last passed to a hot-recommend, top-category or subcategory method; page-expose and
     * offer hits send its id, type and level.
     */
    public static CategoryModel lastCategory;

    /**
     * Created lazily by getInstance and reused; only trackCategoryShow needs an instance.
     */
    public static CategoryTracker instance;

    /**
     * Page id sent by the page, filter, offer and category-list hits; the leaf-category methods
     * take theirs as an argument instead.
     */
    public static String pageId;
    /**
     * userInfo, scm and pvid are never assigned in this class; the hot-recommend, top-category and
     * subcategory methods copy them into their hits rather than taking values from the category.
     */
    public static String userInfo;
    public static String scm;
    public static String pvid;
    /**
     * Current sort order: trackFilterPageInit sets it to "recommend", trackFilterSelect replaces
     * it, and page-expose and offer hits send it.
     */
    public static String sortType;

    /**
     * Returns the same object on each call, creating it on the first.
     */
    public static CategoryTracker getInstance() {
        if (instance == null) {
            instance = new CategoryTracker();
        }

        return instance;
    }

    /**
     * Sends a page exposure with pageId, sortType and lastCategory's id, type and level;
     * lastCategory must already be set by a category method, since its fields are read without a
     * null check. The flag and count go in as text, so true and 20 become "true" and "20".
     */
    public static void trackPageExpose(boolean aliWareHouse, int offerSize) {
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("Page_Expose");
        hb.putProperty("page_id", pageId);
        hb.putProperty("cate_id", lastCategory.id);
        hb.putProperty("cate_type", lastCategory.type);
        hb.putProperty("cate_level", lastCategory.level);
        hb.putProperty("sortType", sortType);
        hb.putProperty("isAliWareHouse", String.valueOf(aliWareHouse));
        hb.putProperty("object_num", String.valueOf(offerSize));
        hb.send2();
    }

    /**
     * Exposure with a fixed spm suffix of "1" and only the shared page id.
     */
    public static void trackAlifahuoExpose() {
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("alifahuo");
        hb.setSpm("a26eq.8271219.alifahuo." + "1");
        hb.putProperty("page_id", pageId);
        hb.send2();
    }

    /**
     * Click on the same control as the exposure above, carrying the new state as "true" or
     * "false".
     */
    public static void trackAlifahuoSelected(boolean selected) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("alifahuo");
        hb.setSpm("a26eq.8271219.alifahuo." + "1");
        hb.putProperty("page_id", pageId);
        hb.putProperty("selected", String.valueOf(selected));
        hb.send2();
    }

    /**
     * Click on an offer at a list position, so position 3 gives an spm ending in ".3". Offer
     * fields fill pvid, scm, userInfo and the item and object ids, lastCategory and sortType add
     * the page context, and offer and lastCategory must both be non-null.
     */
    public static void trackOfferDetailClick(Offer offer, int position,
                                             boolean isAliWarehouseArea,
                                             List<JSONObject> activeFilters) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("offerdetail");
        hb.setSpm("a26eq.8271219.offerdetail." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", offer.pvid);
        hb.putProperty("scm", offer.scm);
        hb.putProperty("userInfo", offer.userInfo);
        hb.putProperty("isAliWareHouse", String.valueOf(isAliWarehouseArea));
        hb.putProperty("cate_id", lastCategory.id);
        hb.putProperty("cate_type", lastCategory.type);
        hb.putProperty("cate_level", lastCategory.level);
        hb.putProperty("sortType", sortType);
        hb.putProperty("item_id", offer.id);
        hb.putProperty("item_info", offer.itemInfo);
        hb.putProperty("obj_id", offer.id);
        hb.putProperty("obj_type", "offer");
        hb.putProperty("recmd_reason", offer.reason);
        // Each active filter adds a property named by its itemType plus "_id" holding its
        // filterId, so itemType "brand" with filterId "7" adds brand_id = "7"; a list that
        // CollectionUtils reports as empty adds nothing.
        if (!CollectionUtils.isEmptyCollection(activeFilters)) {
            for (JSONObject jsonObject : activeFilters) {
                String filterIdKey = jsonObject.getString("itemType") + "_id";
                String filterId = jsonObject.getString("filterId");
                hb.putProperty(filterIdKey, filterId);
            }
        }
        hb.send2();
    }

    /**
     * Exposure counterpart of trackOfferDetailClick, with the same properties and spm form plus
     * sellout; the same non-null rules hold.
     */
    public static void trackOfferDetailExpose(Offer offer, int position,
                                              boolean isAliWarehouseArea,
                                              List<JSONObject> activeFilters) {
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("offerdetail");
        hb.setSpm("a26eq.8271219.offerdetail." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", offer.pvid);
        hb.putProperty("scm", offer.scm);
        hb.putProperty("userInfo", offer.userInfo);
        hb.putProperty("isAliWareHouse", String.valueOf(isAliWarehouseArea));
        hb.putProperty("cate_id", lastCategory.id);
        hb.putProperty("cate_type", lastCategory.type);
        hb.putProperty("cate_level", lastCategory.level);
        hb.putProperty("sortType", sortType);
        hb.putProperty("item_id", offer.id);
        hb.putProperty("item_info", offer.itemInfo);
        hb.putProperty("obj_id", offer.id);
        hb.putProperty("obj_type", "offer");
        // Only the exposure form sends sellout, converted to text.
        hb.putProperty("sellout", String.valueOf(offer.sellout));
        hb.putProperty("recmd_reason", offer.reason);
        if (!CollectionUtils.isEmptyCollection(activeFilters)) {
            for (JSONObject jsonObject : activeFilters) {
                String filterIdKey = jsonObject.getString("itemType") + "_id";
                String filterId = jsonObject.getString("filterId");
                hb.putProperty(filterIdKey, filterId);
            }
        }
        hb.send2();
    }

    /**
     * Resets sortType to "recommend" before sending, so later page and offer hits report that
     * order, then sends three exposures with spm suffixes "1", "2" and "3".
     */
    public static void trackFilterPageInit() {
        sortType = "recommend";
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("filter");
        hb.setSpm("a26eq.8271219.filter." + "1");
        hb.putProperty("page_id", pageId);
        hb.send2();
        // A new builder is taken for each hit instead of reusing the one already sent.
        hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("filter");
        hb.setSpm("a26eq.8271219.filter." + "2");
        hb.putProperty("page_id", pageId);
        hb.send2();
        hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("filter");
        hb.setSpm("a26eq.8271219.filter." + "3");
        hb.putProperty("page_id", pageId);
        hb.send2();
    }

    /**
     * Stores the new sort type before sending, so every later page and offer hit reports it; the
     * spm ends in the given position.
     */
    public static void trackFilterSelect(String newSortType, int position) {
        sortType = newSortType;
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("filter");
        hb.setSpm("a26eq.8271219.filter." + position);
        hb.putProperty("page_id", pageId);
        hb.send2();
    }

    /**
     * The control name is built from the filter's itemType, so itemType "brand" at position 2
     * gives control "filter_brand_bg" and an spm ending in "filter_brand_bg.2". All other
     * properties are read from the filter object.
     */
    public static void trackFilterExpose(JSONObject filter, int position) {
        String controlName = "filter_" + filter.getString("itemType") + "_bg";
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName(controlName);
        hb.setSpm("a26eq.8271219." + controlName + "." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", filter.getString("pvid"));
        hb.putProperty("scm", filter.getString("scm"));
        hb.putProperty("userInfo", filter.getString("userInfo"));
        hb.putProperty("name", filter.getString("name"));
        hb.putProperty("itemInfo", filter.getString("itemInfo"));
        hb.putProperty("obj_type", "filter");
        hb.putProperty("obj_id", filter.getString("filterId"));
        hb.send2();
    }

    /**
     * Same as trackFilterExpose but as a click, with "_click" in place of "_bg" in the control
     * name.
     */
    public static void trackFilterClick(JSONObject filter, int position) {
        String controlName = "filter_" + filter.getString("itemType") + "_click";
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName(controlName);
        hb.setSpm("a26eq.8271219." + controlName + "." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", filter.getString("pvid"));
        hb.putProperty("scm", filter.getString("scm"));
        hb.putProperty("userInfo", filter.getString("userInfo"));
        hb.putProperty("name", filter.getString("name"));
        hb.putProperty("itemInfo", filter.getString("itemInfo"));
        hb.putProperty("obj_type", "filter");
        hb.putProperty("obj_id", filter.getString("filterId"));
        hb.send2();
    }

    /**
     * Unlike the two methods above, the control name is fixed as "filter_cancel" whatever the
     * filter's itemType.
     */
    public static void trackFilterCancel(JSONObject filter, int position) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("filter_cancel");
        hb.setSpm("a26eq.8271219.filter_cancel." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", filter.getString("pvid"));
        hb.putProperty("scm", filter.getString("scm"));
        hb.putProperty("userInfo", filter.getString("userInfo"));
        hb.putProperty("name", filter.getString("name"));
        hb.putProperty("itemInfo", filter.getString("itemInfo"));
        hb.putProperty("obj_type", "filter");
        hb.putProperty("obj_id", filter.getString("filterId"));
        hb.send2();
    }

    /**
     * Click on a hot-recommend category; it first stores the category in lastCategory so later
     * page and offer hits refer to it, and the category must be non-null.
     */
    public static void trackHotRecommend(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("hot_recommend");
        hb.setSpm("a26eq.8271219.hot_recommend." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Exposure form of trackHotRecommend; it also updates lastCategory and repeats the spm string
     * as the spm-cnt property.
     */
    public static void trackHotRecommendSpmExpose(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("hot_recommend");
        hb.setSpm("a26eq.8271219.hot_recommend." + position);
        hb.putProperty("spm-cnt", "a26eq.8271219.hot_recommend." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Builds a click hit, like trackHotRecommend, for the topcategory control and updates
     * lastCategory; the method below is the exposure form.
     */
    public static void trackTopcategoryExpose(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("topcategory");
        hb.setSpm("a26eq.8271219.topcategory." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Exposure form for top categories, with spm-cnt equal to the spm string.
     */
    public static void trackTopcategoryExposeSpm(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("topcategory");
        hb.setSpm("a26eq.8271219.topcategory." + position);
        hb.putProperty("spm-cnt", "a26eq.8271219.topcategory." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Builds a click hit for the subcategory control, storing the category in lastCategory first.
     */
    public static void trackSubcategoryExpose(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("subcategory");
        hb.setSpm("a26eq.8271219.subcategory." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Exposure form for subcategories, with spm-cnt equal to the spm string.
     */
    public static void trackSubcategoryExposeSpm(CategoryModel category, int position) {
        lastCategory = category;
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("subcategory");
        hb.setSpm("a26eq.8271219.subcategory." + position);
        hb.putProperty("spm-cnt", "a26eq.8271219.subcategory." + position);
        hb.putProperty("page_id", pageId);
        hb.putProperty("pvid", pvid);
        hb.putProperty("scm", scm);
        hb.putProperty("userInfo", userInfo);
        hb.putProperty("cate_id", category.id);
        hb.putProperty("cate_name", category.name);
        hb.putProperty("cate_level", category.level);
        hb.putProperty("obj_id", category.id);
        hb.putProperty("obj_type", "category");
        hb.send2();
    }

    /**
     * Sends nothing when model is null. The spm ends in categoryId rather than a position, and the
     * banner's scm, trace id and resId travel with the hit.
     */
    public static void trackBannerExpose(Object who, BannerModel model, String categoryId) {
        if (model == null) {
            return;
        }
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setControlName("bg_topbanner");
        hb.setSpm("a26eq.8271219.bg_topbanner." + categoryId);
        hb.setScm(model.scm);
        hb.setTraceId(model.__trace_id__);
        hb.putExtension("resId", model.resId);
        hb.putProperty("category_id", categoryId);
        // A new random UUID string each time, not the shared pageId.
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Click form of trackBannerExpose; it also turns on setPrefixEnabled and uses control
     * "Click_topbanner".
     */
    public static void trackBannerClick(Object who, BannerModel model, String categoryId) {
        if (model == null) {
            return;
        }
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setControlName("Click_topbanner");
        hb.setSpm("a26eq.8271219.Click_topbanner." + categoryId);
        hb.setScm(model.scm);
        hb.setTraceId(model.__trace_id__);
        hb.putExtension("resId", model.resId);
        hb.putProperty("category_id", categoryId);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * brand must be non-null; its id is passed through sanitizeId before it goes into both the spm
     * and fvid.
     */
    public static void trackBrandExpose(LstImageView who, Brand brand) {
        String id = sanitizeId(brand.id);

        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setControlName("Expose_Brand");
        hb.setSource(who);
        hb.setScm(brand.scm);
        hb.setTraceId(brand.__trace_id__);
        hb.setSpm("a26eq.8271219.Expose_Brand." + id);
        hb.putProperty("fvid", id);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Replaces every colon with an underscore, so "12:34" becomes "12_34"; null is returned as is.
     */
    public static String sanitizeId(String id) {
        if (id != null) {
            id = id.replace(":", "_");
        }
        return id;
    }

    /**
     * Click form of trackBrandExpose, with setPrefixEnabled on.
     */
    public static void trackBrandClick(LstImageView who, Brand brand) {
        String id = sanitizeId(brand.id);

        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("Click_Brand");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setScm(brand.scm);
        hb.setTraceId(brand.__trace_id__);
        hb.setSpm("a26eq.8271219.Click_Brand." + id);
        hb.putProperty("fvid", id);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Called by CategoryPresenter.selectCategory with a non-empty id; no source view is attached,
     * unlike the second-level click.
     */
    public static void trackFirstLevelClick(String categoryId) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("Click_FirstlevelCate");
        hb.setSpm("a26eq.8271219.Click_FirstlevelCate." + categoryId);
        hb.putProperty("category_id", categoryId);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Like trackFirstLevelClick, but it attaches the source object and turns on setPrefixEnabled.
     */
    public static void trackSecondLevelClick(Object who, String categoryId) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setControlName("Click_SecondlevelCate");
        hb.setSpm("a26eq.8271219.Click_SecondlevelCate." + categoryId);
        hb.putProperty("category_id", categoryId);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Sends nothing when leafCategory is null; the spm ends in the position while category_id
     * carries the leaf id, and parentCategoryId is sent as parent_category_id.
     */
    public static void trackLeafCategoryCainixihuanClick(Object who, int position, CategoryContract.Model leafCategory, String parentCategoryId, String pageId) {
        if (leafCategory == null) {
            return;
        }

        String categoryId = leafCategory.id;

        String spm = "a26eq.8271219.Click_LeafCate_Cainixihuan." + position;

        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setControlName("Click_LeafCate_Cainixihuan");
        hb.setSpm(spm);
        hb.setScm(leafCategory.scm);
        hb.setTraceId(leafCategory.__trace_id__);
        hb.putProperty("parent_category_id", parentCategoryId);
        hb.putProperty("category_id", categoryId);
        // The pageId parameter hides the static field, so the caller's value is sent.
        hb.putProperty("page_id", pageId);
        hb.send2();
    }

    /**
     * Sends nothing when leafCategory is null; here the spm ends in the leaf's id rather than a
     * position.
     */
    public static void trackLeafCategoryClick(Object who, CategoryContract.Model leafCategory, String superPageId) {
        if (leafCategory == null) {
            return;
        }

        String categoryId = leafCategory.id;

        String spm = "a26eq.8271219.Click_LeafCate." + categoryId;

        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setControlName("Click_LeafCate");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setSpm(spm);
        hb.setScm(leafCategory.scm);
        hb.setTraceId(leafCategory.__trace_id__);
        hb.putProperty("category_id", categoryId);
        // Appending "" turns a null superPageId into the text "null".
        hb.putProperty("page_id", superPageId + "");
        hb.send2();
    }

    /**
     * spm suffix is fixed at "1"; category_id is whatever id the caller passes.
     */
    public static void trackBuyRankingClick(Object who, String categoryId) {
        PageTracker.HitBuilder hb = PageTracker.newClickHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setPrefixEnabled(true);
        hb.setControlName("Click_buy_ranking_list");
        hb.setSpm("a26eq.8271219.Click_buy_ranking_list." + "1");
        hb.putProperty("category_id", categoryId);
        hb.putProperty("page_id", UUID.randomUUID() + "");
        hb.send2();
    }

    /**
     * Sends nothing when model is null; the categoryId argument goes out as objs, and no page_id
     * is set.
     */
    public void trackCategoryShow(ViewGroup who, CategoryContract.Model model, String categoryId) {
        if (model == null) {
            return;
        }
        PageTracker.HitBuilder hb = PageTracker.newExposeHit("Page_LSTClassification");
        hb.setSource(who);
        hb.setControlName("categoryshow");
        hb.setScm(model.scm);
        hb.putExtension("resId", model.resId);
        hb.setTraceId(model.__trace_id__);
        hb.putProperty("obj_type", "category");
        hb.putProperty("objs", categoryId);
        // spm-cnt here holds only the fixed prefix, with no control or position segment.
        hb.putProperty("spm-cnt", "a26eq.8271219");
        hb.send2();
    }
}
