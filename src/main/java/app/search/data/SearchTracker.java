/*
 * Records analytics for the search input page, the search result list and its filter panel. Nearly
 * every public method builds one PageTracker click, custom or exposure hit, tags most of them with
 * the current pageId, and sends it. A single shared instance holds the session state.
 * generatePageId mints a fresh pageId when a search starts or a new offers request arrives.
 * showSearchList binds that id to a key made from the list source's hash code and remembers it in
 * an LRU map, so a list shown again reuses its id. Detail-click and add-to-cart counters keyed by
 * pageId are reported as a per-page summary by onListDisappear and clearPageCache.
 */
package app.search.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.collection.LruCache;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SceneFeatureInfo;
import com.alibaba.wireless.lst.page.search.result.pojo.Trace;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.tmall.android.dai.internal.usertrack.UTExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cache2.MapCache;
import app.log.CounterUtil;
import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import rx.functions.Func1;

public class SearchTracker {

    /**
     * Created lazily by getInstance. Every caller that goes through getInstance shares this
     * object's pageId, counters and page keys.
     */
    public static SearchTracker instance;

    public final String listPageName = "Page_LSTSearchList";
    public final String filterPageName = "Page_LSTSearchFilter";

    /**
     * Random UUID for the current search. It is null until generatePageId first runs. While it is
     * null, clickOfferDetail counts nothing, no summary is sent, and hits carry a null page_id.
     */
    public String pageId;
    /**
     * Hash-code string of the source last passed to showSearchList, used as the PageTracker key of
     * the list page. onListDisappear clears it and does nothing while it is null.
     */
    public String currentKey;
    /**
     * This field and the four below hold the last arguments given to showSearchList, so resumeList
     * can replay them for a new source.
     */
    public String sourceType;
    public String keyword;
    public boolean fromSpeech;
    public String originWord;
    public String recommendType;

    /**
     * Per-pageId count of offer detail clicks. clickOfferDetail increments it, commitSearchSummary
     * reads it, and clearPageCache removes the entry.
     */
    public HashMap<String, Integer> detailCounts = new HashMap<>();
    /**
     * Per-pageId add-to-cart count, read by commitSearchSummary and removed by clearPageCache.
     */
    public HashMap<String, Integer> addCartCounts = new HashMap<>();
    /**
     * Keyword last shown for each pageId, reported as the keyword of that page's summary.
     */
    public HashMap<String, String> keywordsByPage = new HashMap<>();
    /**
     * Maps a list page key (source hash string) to its pageId, keeping at most 20 entries with the
     * least recently used evicted. A list whose key was evicted keeps whatever pageId is current
     * when it is shown again.
     */
    public LruCache<String, String> pageIdByKey = new LruCache<>(20);

    /**
     * "FilterPanel" plus the panel source's hash code. It is non-null only between onFilterAppear
     * and onFilterDisappear.
     */
    public String filterKey;

    public SearchTracker() {

    }

    /**
     * Returns the same object on every call after the first.
     */
    public static SearchTracker getInstance() {
        if (instance == null) {
            instance = new SearchTracker();
        }
        return instance;
    }

    public void clickHistory(String keyword) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("Click_History")
                .putProperty("keyword", keyword)
                .setSpm("a26eq.8271127.Click_History.1")
                .send2();
    }

    /**
     * A new search gets a fresh pageId. generatePageId also links it to the list page that is
     * currently showing, if any.
     */
    public void onSearchStart(String keyword) {
        // save pageId cache
        generatePageId();
    }

    public void clickQuery(String keyword) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("Click_Query")
                .putProperty("keyword", keyword)
                .setSpm("a26eq.8271127.Click_Query.1")
                .send2();
    }

    public void queryExpose(String keyword) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTSearchInput");
        builder.setControlName("Query_Exposure")
                .putProperty("keyword", keyword).send2();
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        // Besides the tracker hit, the same keyword is committed directly through UTExt under the
        // input-changed event name.
        UTExt.commit("Page_LSTSearchInput", "Input_Query_Changed", "Page_LSTSearchInput.Input_Query_Changed", null, null, args);
    }

    /**
     * The summary must be sent before the entries are removed, because commitSearchSummary reads
     * them. pageId itself and its pageIdByKey entry are left as they are.
     */
    public void clearPageCache() {
        if (pageId == null) {
            return;
        }
        commitSearchSummary();
        detailCounts.remove(pageId);
        addCartCounts.remove(pageId);
        keywordsByPage.remove(pageId);
    }

    public void rankTrade() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Rank_Trade")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.RankArea.Rank_Trade")
                .send2();
    }

    public void rankGeneral() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Rank_General")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.RankArea.Rank_General")
                .send2();
    }

    public void rankNew() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Rank_New")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.RankArea.Rank_New")
                .send2();
    }

    public void rankPrice() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Rank_Price")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.RankArea.Rank_Price")
                .send2();
    }

    public void rankPriceReverse() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Rank_PriceReverse")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.RankArea.Rank_PriceReverse")
                .send2();
    }

    public void speechStart() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("Speech_Start")
                .setSpm("a26eq.8271127.Speech_Star.1")
                .send2();
    }

    public void speechStop() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("Speech_Stop")
                .setSpm("a26eq.8271127.Speech_Stop.1")
                .send2();
    }

    public void clickTimedPromotion() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(filterPageName);
        builder.setControlName("Click_Timedpromotion")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8271232.Click_Timedpromotion.1")
                .send2();
    }

    /**
     * detailCount and addCartCount come from String.valueOf on the raw map value, so a page with
     * no entry reports the text "null". clickCount adds the two counts read through CounterUtil.
     * Example: detailCounts {p: 3} and an empty addCartCounts give detailCount "3" and
     * addCartCount "null".
     */
    public final void commitSearchSummary() {
        if (pageId == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(listPageName);
        builder.setControl("Search_Summary")
                .putProperty("keyword", keywordsByPage.get(pageId))
                .putProperty("page_id", pageId)
                .putProperty("detailCount", String.valueOf(detailCounts.get(pageId)))
                .putProperty("addCartCount", String.valueOf(addCartCounts.get(pageId)))
                .putProperty("clickCount", String.valueOf(CounterUtil.getCount(detailCounts, pageId) + CounterUtil.getCount(addCartCounts, pageId)))
                .send2();
    }

    /**
     * Replays the last showSearchList arguments for a new source. If that source's hash is still
     * in pageIdByKey, its earlier pageId is restored.
     */
    public void resumeList(Object source) {
        showSearchList(source, sourceType, keyword, fromSpeech, originWord, recommendType);
    }

    public void clickFilter() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Click_Filter")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.Click_Filter.1")
                .send2();
    }

    public String getPageId() {
        return pageId;
    }

    public void filterExpose() {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit(filterPageName);
        builder.setControlName("Feature_Expose")
                .putProperty("page_id",pageId)
                .send2();
    }

    /**
     * Fetches the tracker page record for source through enterPage and marks it disappeared,
     * without touching pageId or the counters.
     */
    public void unbind(Object source) {
        PageTracker.PageInfo2 pageDetector = PageTracker.enterPage(source);
        pageDetector.pageDisappear();
    }

    public void clickShoppingList(Object source) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setSource(source);
        builder.setControlName("Click_ShoppingList")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.Click_ShoppingList.1")
                .send2();
    }

    /**
     * Order matters here: the list page record is closed and currentKey cleared first. The keyword
     * is then stored again under pageId so the summary sent right after carries it.
     */
    public void onListDisappear(Object source) {
        if (currentKey == null) {
            return;
        }
        // Uses the same string key that showSearchList registered, so this ends that list page
        // record rather than one tied to the source object.
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage((Object) currentKey);
        pageInfo.pageDisappear();
        currentKey = null;

        if (pageId != null) {
            keywordsByPage.put(pageId, keyword);
        }

        commitSearchSummary();
        Logger2.logMessage(SearchTracker.class, listPageName + " disappear");
    }

    public void clickSimilarOffer(String offerId) {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit(listPageName);
        builder.setControlName("tongxiliebg")
                .setSpm("a26eq.8270703.tongxiliedj.1")
                .putProperty("page_id", pageId)
                .putProperty("offerID", offerId)
                .send2();
    }

    /**
     * A null sourceType is reported as "otherpage".
     */
    public void enterSearchInput(Object pageContext, String sourceType) {
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(pageContext);
        pageInfo.setPageName("Page_LSTSearchInput");
        pageInfo.setSpmCount("a26eq.8271127");
        pageInfo.setProperty("page_type", "se");
        pageInfo.setProperty("sourcetype", sourceType == null ? "otherpage" : sourceType);
        pageInfo.pageAppear();
    }

    /**
     * The group picks the control name and spm suffix. null becomes "cancel", any comma-separated
     * list becomes "all", and a single group is used as is. Example: "a,b" sends Marketing_all
     * with spm suffix Marketing.all.
     */
    public void clickMarketing(String group) {
        if (group == null) {
            group = "cancel";
        } else if (group.contains(",")) {
            group = "all";
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Marketing_" + group)
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.Marketing." + group)
                .send2();
    }

    /**
     * filter selects both the page name and the matching spm prefix, so the same click is
     * attributed to the filter panel or to the list. Several methods below follow this pattern.
     */
    public void clickImport(boolean filter) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
        builder.setControlName("Click_Import")
                .putProperty("page_id", pageId)
                .setSpm(filter ? "a26eq.8271232.Click_Import.1" : "a26eq.8270703.Click_Import.1")
                .send2();
    }

    /**
     * Each call replaces pageId with a new UUID. When a list page is current, the new id is also
     * stored under its key in pageIdByKey.
     */
    public final void generatePageId() {
        pageId = UUID.randomUUID().toString();


        if (!TextUtils.isEmpty(currentKey) && !TextUtils.isEmpty(pageId)) {
            pageIdByKey.put(currentKey, pageId);
        }

        // 要更新当前 pageId
        if (currentKey == null) {
            return;
        }

        PageTracker.PageInfo2 page = PageTracker.findCurrentPage();
        if (page == null) {
            return;
        }

        // Only the list page registered under currentKey gets the new id. If another page, such as
        // the filter panel, is on top, the tracker page is left unchanged.
        if (!page.isSamePage(currentKey)) {
            return;
        }
        page.putExtraProperty("page_id", pageId);
        // Pushes the changed page_id property onto the page already showing, since it appeared
        // with the old id.
        page.updatePage();
    }

    public void clickPrice() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(filterPageName);
        builder.setControlName("Click_Price")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8271232.Click_Price.1")
                .send2();
    }

    public void suggestQuery(String keyword, int index) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTSearchInput");
        builder.setControlName("Sugg_Query")
                .putProperty("keyword", keyword)
                .putProperty("index", String.valueOf(index))
                .send2();
    }

    public void clickCommonSort(boolean filter) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
        builder.setControlName("Click_EnableCommonSort")
                .putProperty("page_id", pageId)
                .setSpm(filter ? "a26eq.8271232.Click_EnableCommonSort.1" : "a26eq.8270703.Click_EnableCommonSort.1")
                .send2();
    }

    /**
     * Does nothing unless onFilterAppear ran. Clearing filterKey makes repeated calls harmless.
     */
    public void onFilterDisappear() {
        if (filterKey == null) {
            return;
        }
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage((Object) filterKey);
        pageInfo.pageDisappear();
        filterKey = null;
        Logger2.logMessage(SearchTracker.class, filterPageName + " disappear");
    }

    /**
     * Only clicks from the filter panel are reported; calls with filter false send nothing.
     */
    public void clickFeature(String text, boolean filter) {
        if (!filter) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit(filterPageName);
        builder.setControlName("Click_Feature")
                .putProperty("page_id", pageId)
                .putProperty("fvid", text)
                .setSpm("a26eq.8271232.Click_Feature." + text)
                .send2();
    }

    public void clickWuyougou(boolean on) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("Click_Wuyougou")
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8270703.Click_Wuyougou.1")
                .putProperty("IsChecked",String.valueOf(on))
                .send2();
    }

    /**
     * If the input is empty while a hint is shown, the search ran on the hint. The hint text,
     * shading type and URL are then set as properties for the next page. view must be non-null. A
     * non-empty placeholder also sends a separate click hit.
     */
    public void trackPlaceholder(EditText view,String pre_shadingtype,String placeholder,String lstmUrl) {
        if (TextUtils.isEmpty(view.getText()) && !TextUtils.isEmpty(view.getHint())) {
            PageTracker.getInstance().setNextPageProperty("pre_placeholder", String.valueOf(view.getHint()));
            PageTracker.getInstance().setNextPageProperty("pre_shadingtype", pre_shadingtype);
            PageTracker.getInstance().setNextPageProperty("lstm-url", lstmUrl);
        }
        if (!TextUtils.isEmpty(placeholder)){
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
            builder.setControlName("placeholder_search")
                    .putProperty("spm-cnt", "a26eq.8271127.search.1")
                    .putProperty("lstm",lstmUrl).send2();
        }
    }

    /**
     * The key is built from the panel source's hash code; for example, hash 12345 gives
     * "FilterPanel12345". The panel page inherits the keyword and pageId of the last list shown.
     */
    public void onFilterAppear(Object source) {
        if (source == null) {
            return;
        }
        filterKey = "FilterPanel" + source.hashCode();
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage((Object) filterKey);
        pageInfo.setSource(source);
        pageInfo.putExtraProperty("keyword", keyword);
        pageInfo.putExtraProperty("page_id", pageId);
        pageInfo.setPageName(filterPageName);
        pageInfo.setSpmCount("a26eq.8271232");
        pageInfo.setProperty("page_type", "se");
        pageInfo.pageAppear();
        Logger2.logMessage(SearchTracker.class, filterPageName + " appear");
    }

    public void reportTemplateException(boolean templateFromServerEmpty) {
        // 只上报自定义点击 control=templateInfo_exception
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(listPageName);
        builder.setControlName("templateInfo_exception").putProperty("templateFromServerEmpty", String.valueOf(templateFromServerEmpty)).send2();
    }

    public void clickCoupon(boolean filter) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
        builder.setControlName("Click_Coupon")
                .putProperty("page_id",pageId)
                .setSpm(filter ? "a26eq.8271232.Click_Coupon.1" : "a26eq.8270703.Click_Coupon.1")
                .send2();
    }

    /**
     * Empty or null category ids are sent as "". brandIds are joined with ";", or sent as "" when
     * the list is null.
     */
    public void trackSearchKeyword(SceneFeatureInfo info, String keyword) {
        if (info == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(listPageName);
        builder.setControlName("search_keyword")
                .putProperty("keyword", keyword)
                .putProperty("firstDisplayCategoryId", !TextUtils.isEmpty(info.firstDisplayCategoryId) ? info.firstDisplayCategoryId : "")
                .putProperty("leafDisplayCategoryId", !TextUtils.isEmpty(info.leafDisplayCategoryId) ? info.leafDisplayCategoryId : "")
                .putProperty("secondDisplayCategoryId", !TextUtils.isEmpty(info.secondDisplayCategoryId) ? info.secondDisplayCategoryId : "")
                .putProperty("brandId", joinStrings(info.brandIds))
                .send2();
    }

    /**
     * The click is counted before the offer null check. A call with a null offer still raises the
     * summary's detailCount but sends no hit.
     */
    public void clickOfferDetail(Object source,Offer offer,String spm) {
        if (pageId != null) {
            MapCache.increment(detailCounts, pageId);
        }
        if (offer == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setPrefixEnabled(true);
        builder.setSource(source);
        builder.setControlName("Click_OfferDetail")
                .putProperty("page_id", pageId)
                .putProperty("offerID", offer.id)
                .putProperty("item_id", offer.id)
                .setScm(offer.scm)
                .putExtension("extendWordTrace", offer.extendWordTrace)
                .setTraceId(offer.__trace_id__)
                .setSpm(spm)
                .send2();
    }

    /**
     * Once result and trace are non-null, apiRequest must also be non-null. Page_Expose goes out
     * only for the first page of a plain keyword search with no tags, delivery, feature,
     * offer-tag, sort or price filters. Offer_Expose is sent for every page except an empty later
     * page. Example: beginPage 1 with keywords "x" and no filters sends both hits; beginPage 3
     * with zero offers sends neither.
     */
    public void offerExpose(OffersResult result, GetOffersApiRequest apiRequest) {
        if (result == null) {
            return;
        }
        Trace trace = result.trace;
        if (trace == null) {
            return;
        }

        // 上报 Page_Expose
        if (apiRequest.beginPage == 1
                && !TextUtils.isEmpty(apiRequest.keywords)
                && TextUtils.isEmpty(apiRequest.tags)
                && TextUtils.isEmpty(apiRequest.aliDelivery)
                && TextUtils.isEmpty(apiRequest.feature)
                && TextUtils.isEmpty(apiRequest.filtOfferTags)
                && TextUtils.isEmpty(apiRequest.enableCommonSort)
                && TextUtils.isEmpty(apiRequest.priceStart)
                && TextUtils.isEmpty(apiRequest.priceEnd)
                ) {
            pageExpose(apiRequest, trace);
        }

        // An empty first page is still reported; only empty pages beyond the first are skipped.
        if (apiRequest.beginPage > 1 && CollectionUtils.sizeOf(result.getOffers()) == 0) {
            // 忽略没有数据的情况
        } else {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit(listPageName);
            builder.setControlName("Offer_Expose")
                    .setSource(result)
                    .putProperty("page_id", pageId)
                    .putProperty("objs", trace.objs)
                    .putProperty("page_num", trace.pageNum)
                    .putProperty("keyword", apiRequest.keywords)
                    .setTraceId(result.__trace_id__)
                    .send2();
        }
    }

    /**
     * object_num carries the result count from the trace, and the trace id ties this hit to that
     * response.
     */
    public final void pageExpose(GetOffersApiRequest request, Trace trace) {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit(listPageName);
        builder.setControlName("Page_Expose")
                .setTraceId(trace.__trace_id__)
                .putProperty("page_id", pageId)
                .putProperty("object_num", trace.offerCount)
                .putProperty("keyword", request.keywords)
                .send2();
    }

    public void cateExpose() {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit(filterPageName);
        builder.setControlName("Cate_Expose")
                .putProperty("page_id", pageId)
                .send2();
    }

    /**
     * brands is sent as the fvid value as given, with no splitting or joining.
     */
    public void brandExpose(boolean filter, String brands) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newExposeHit(pageName);
        builder.setControlName("Brand_Expose")
                .putProperty("page_id", pageId)
                .putProperty("fvid", brands)
                .send2();
    }

    /**
     * The brand keyword is appended to the spm as well as sent as fvid.
     */
    public void clickBrand(String keyword, boolean filter) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
        builder.setControlName("Click_Brand")
                .putProperty("fvid", keyword)
                .putProperty("page_id", pageId)
                .setSpm(filter ? "a26eq.8271232.Click_Brand." + keyword : "a26eq.8270703.Click_Brand." + keyword)
                .send2();
    }

    /**
     * The category text is both the category_id property and the spm suffix.
     */
    public void clickCate(String text) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(filterPageName);
        builder.setControlName("Click_Cate")
                .putProperty("category_id", text)
                .putProperty("page_id", pageId)
                .setSpm("a26eq.8271232.Click_Cate." + text)
                .send2();
    }

    public void clickAliDelivery(boolean filter) {
        String pageName = filter ? filterPageName : listPageName;
        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
        builder.setControlName("Click_AliDelivery")
                .putProperty("page_id", pageId)
                .setSpm(filter ? "a26eq.8271232.Click_AliDelivery.1" : "a26eq.8270703.Click_AliDelivery.1")
                .send2();
    }

    /**
     * When the trace contains ";", only its first segment is kept and the clicked index is
     * appended. Example: "abc;2;x" with index "5" becomes "abc;5". A trace without ";" is sent
     * unchanged. Nothing is sent when result or index is null.
     */
    public void clickQrw(Object source, ExtendResult result, String index) {
        if (result == null || index == null) {
            return;
        }
        String extendWordTrace = result.extendWordTrace;
        if (!TextUtils.isEmpty(extendWordTrace) && extendWordTrace.contains(";")) {
            extendWordTrace = extendWordTrace.split(";")[0] + ";" + index;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setSource(source);
        builder.setControlName("Qrw_Click")
                .putProperty("page_id", pageId)
                .putProperty("keyword", result.currentKeywords)
                .putExtension("extendWordTrace", extendWordTrace)
                .setTraceId(result.__trace_id__)
                .send2();
    }

    /**
     * Sends the expanded-word trace and scm as received, without the index rewrite that clickQrw
     * applies.
     */
    public void qrwExpose(ExtendResult extendResult) {
        // 扩展词没有可展示的数据，那就不用上报了
        if (extendResult == null) {
            return;
        }


        PageTracker.HitBuilder builder = PageTracker.newExposeHit(listPageName);
        builder.setControlName("Qrw_Exposes")
                .putProperty("page_id", pageId)
                .putProperty("keyword", extendResult.currentKeywords)
                .putExtension("extendWordTrace", extendResult.extendWordTrace)
                .setScm(extendResult.scm)
                .setTraceId(extendResult.__trace_id__)
                .send2();
    }

    /**
     * Sends the same words in two forms: comma-joined texts in hotKeywords, and text_type pairs
     * from buildTipSummary in pairs.
     */
    public void hotkeywordExpose(Object source,List<TipWordModel> wordModels) {
        if (wordModels == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LSTSearchInput");
        builder.setSource(source);
        builder.setControlName("Hotkeyword_Expose")
                .putProperty("hotKeywords", joinTipTexts(wordModels))
                .putProperty("pairs", buildTipSummary(wordModels))
                .putProperty("page_id", pageId)
                .send2();
    }

    /**
     * Null entries are skipped, and ";" is added only between appended entries. Example: [{a,1},
     * null, {b,2}] gives "a_1;b_2". A null or empty list gives "".
     */
    public String buildTipSummary(List<TipWordModel> wordModels) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.sizeOf(wordModels) > 0) {
            for (int i = 0; i < wordModels.size(); i++) {
                TipWordModel tipWordModel = wordModels.get(i);
                if (tipWordModel != null) {
                    if (builder.length() > 0) {
                        builder.append(";");
                    }
                    builder.append(tipWordModel.text).append("_").append(tipWordModel.type);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Each element passes through String.valueOf before joining, so ["1","2"] gives "1;2". A null
     * list gives "".
     */
    public String joinStrings(List<String> strings) {
        return strings == null ? "" : new Joiner(";").withMapper(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return String.valueOf(o);
            }
        }).join(strings.iterator());
    }

    /**
     * Joins each model's text with ","; for example, texts "a" and "b" give "a,b". A null list
     * gives "".
     */
    public String joinTipTexts(List<TipWordModel> wordModels) {
        return wordModels == null ? "" : new Joiner(",").withMapper(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return ((TipWordModel)o).text;
            }
        }).join(wordModels.iterator());
    }

    /**
     * Reported on its own custom page name with scene fixed to "search"; a null model sends
     * nothing.
     */
    public void codeHit(ShortCutModel model) {
        if (model == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("magiccode");
        builder.setControlName("code_hit")
                .putProperty("type", model.type)
                .putProperty("keyword",model.title)
                .putProperty("scene", "search")
                .putProperty("url",model.url)
                .send2();
    }

    /**
     * The keyword is sent both as a property and as the hotkeyword extension, with the prefix
     * option enabled.
     */
    public void clickHot(String keyword,String target) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("Click_hot")
                .putProperty("keyword", keyword)
                .putProperty("type",target)
                .setSpm("a26eq.8271127.Click_hot.1")
                .setPrefixEnabled(true)
                .putExtension("hotkeyword",keyword)
                .send2();
    }

    /**
     * Shares the control name with clickScanInput; only the list page name and spm tell them
     * apart.
     */
    public void clickScan(View view) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("click_scan")
                .setSource(view)
                .setSpm("a26eq.8270703.scan.1")
                .send2();
    }

    /**
     * Requests marked "_update_request_" or "extend_properties" keep the current pageId, so their
     * clicks count toward the same summary. Any other request starts a new pageId.
     */
    public void onOffersRequest (GetOffersApiRequest request) {
        if (request == null) {
            return;
        }
        if (request.containsKey("_update_request_")) {
            return;
        }
        if (request.containsKey("extend_properties")) {
            return;
        }
        generatePageId();
    }

    public void bannerExpose(String imgUrl, String link) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTSearchInput");
        builder
                .setControlName("banner_Expose")
                .putProperty("imgUrl", imgUrl)
                .putProperty("link", link)
                .send2();
    }

    /**
     * Same control name as clickScan, attributed to the search input page and its spm.
     */
    public void clickScanInput(View view) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("click_scan")
                .setSource(view)
                .setSpm("a26eq.8271127.scan.1")
                .send2();
    }

    /**
     * A null source sends nothing and leaves all state unchanged.
     */
    public void showSearchList(Object source,String sourceType,String keyword,boolean fromSpeech,String originWord,String recommendType) {
        if (source == null) {
            return;
        }
        // The page key is the source's hash code as text; for example, hash 12345 gives "12345".
        // It keys both the tracker page and pageIdByKey.
        currentKey = String.valueOf(source.hashCode());
        // This local shadows the field. If the key was never stored or was evicted, the current
        // pageId stays in place.
        String pageId = pageIdByKey.get(currentKey);
        if (!TextUtils.isEmpty(pageId)) {
            this.pageId = pageId;
        }
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage((Object) currentKey);
        pageInfo.setSource(source);
        pageInfo.setPageName(listPageName);
        pageInfo.setProperty("page_type", "se");
        pageInfo.putExtraProperty("keyword", keyword);
        pageInfo.putExtraProperty("page_id", this.pageId);
        pageInfo.setProperty("sourcetype", sourceType == null ? "otherpage" : sourceType);
        pageInfo.putExtraProperty("fromSpeech", String.valueOf(fromSpeech));
        pageInfo.setProperty("originWord", originWord);
        pageInfo.setProperty("recommendType", recommendType);
        pageInfo.setSpmCount("a26eq.8270703");
        pageInfo.pageAppear();

        // Saved so resumeList can replay them and so the filter panel and summary can read the
        // keyword.
        this.sourceType = sourceType;
        this.keyword = keyword;
        this.fromSpeech = fromSpeech;
        this.originWord = originWord;
        this.recommendType = recommendType;
        // Also records the keyword for this page's summary, which onListDisappear or
        // clearPageCache sends later.
        if (this.pageId != null) {
            keywordsByPage.put(this.pageId, keyword);
        }
        Logger2.logMessage(SearchTracker.class, listPageName + " appear");
    }

    public void clickFavorite(View view) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(listPageName);
        builder.setControlName("click_favorite")
                .setSource(view)
                .setSpm("a26eq.8270703.click_favorite.1")
                .send2();
    }

    public void bannerClick(String imgUrl, String link) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTSearchInput");
        builder.setControlName("banner_Click")
                .putProperty("imgUrl", imgUrl)
                .putProperty("link", link)
                .send2();
    }
}
