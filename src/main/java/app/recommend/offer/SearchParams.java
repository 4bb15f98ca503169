/*
 * Holds the settings for one recommendation consumer and turns remote results into adapter rows
 * delivered to its callback. Setters fill in the title, tags, scene, extra parameters and page
 * size. reload, or the deprecated loadOffersCached, then checks the switches, replays any cached
 * rows, cancels the request still in flight and starts a new one through OfferRepository. Each
 * result is grouped three items per line between a head item and an optional bottom item, stored
 * as the new cache and passed to the callback. Every load path and cancelRequest share the
 * subscription field, so only the latest request can deliver.
 */
package app.recommend.offer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.recommend.RecommendBottomItem;
import com.alibaba.lst.business.recommend.RecommendConfig;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;

import app.offer.util.OfferIndexer;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscriber;
import rx.Subscription;

public class SearchParams {
    public String bizTag;
    public String channel;
    public OffersCallback callback = null;
    /**
     * Rows from the last completed build. Each result replaces them, even an empty list, which the
     * load methods treat as no cache.
     */
    public List<AbstractFlexibleItem> cachedItems = null;
    /**
     * Passed only to the offer-based line items; the JSON path does not use it.
     */
    public RecommendLineItem.TrackingDecorator itemStyle = null;
    public String extraParams = null;
    /**
     * The request in flight, if any; each load replaces it and cancelRequest clears it.
     */
    public Subscription subscription = null;
    public String title = null;
    /**
     * The default of 21 fills seven lines of three items; only the JSON page request sends it.
     */
    public int pageSize = 21;
    /**
     * Null or empty until a load defaults it to PURCHASE, after which the default stays in the
     * field.
     */
    public String scene = null;

    public SearchParams(OffersCallback offersCallback) {
        this.callback = offersCallback;
    }

    public SearchParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public SearchParams setBizTag(String bizTag) {
        this.bizTag = bizTag;
        return this;
    }

    public SearchParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public SearchParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SearchParams setExtraParams(String extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public SearchParams setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Uses the older endpoint through fetchOffers, which returns typed offers without paging.
     */
    @Deprecated
    public void loadOffersCached(boolean cachedOnly) {
        // With recommendations switched off, the consumer still gets an empty, non-cached list
        // unless the no-callback switch is on.
        if (RecommendSwitches.shouldSkipRecommend()) {
            if (this.callback != null && RecommendSwitches.isCallbackEnabled()) {
                this.callback.onOffersLoaded(new ArrayList(), false);
            }
        } else if (this.callback != null) {
            // An empty or null cache falls through to a network fetch even when cachedOnly is true.
            if (!CollectionUtils.isEmptyCollection(this.cachedItems)) {
                this.callback.onOffersLoaded(this.cachedItems, true);
                // With cachedOnly, the cached rows are the whole answer and no request is made.
                if (cachedOnly) {
                    return;
                }
            }
            // The earlier request is cancelled so its late result cannot overwrite the rows from
            // this one.
            Subscription subscription = this.subscription;
            if (subscription != null && !subscription.isUnsubscribed()) {
                this.subscription.unsubscribe();
            }
            if (TextUtils.isEmpty(this.scene)) {
                this.scene = "PURCHASE";
            }
            this.subscription = fetchOffers();
        }
    }

    /**
     * Unlike loadOffersCached, this always requests the first JSON page. A consumer with cached
     * rows therefore gets two onOffersLoaded calls: first the cache with fromCache true, then the
     * fresh rows.
     */
    public void reload() {
        if (RecommendSwitches.shouldSkipRecommend()) {
            if (this.callback != null && RecommendSwitches.isCallbackEnabled()) {
                this.callback.onOffersLoaded(new ArrayList(), false);
            }
        } else if (this.callback != null) {
            if (!CollectionUtils.isEmptyCollection(this.cachedItems)) {
                this.callback.onOffersLoaded(this.cachedItems, true);
            }
            Subscription subscription = this.subscription;
            if (subscription != null && !subscription.isUnsubscribed()) {
                this.subscription.unsubscribe();
            }
            if (TextUtils.isEmpty(this.scene)) {
                this.scene = "PURCHASE";
            }
            this.subscription = fetchJsonPage();
        }
    }

    /**
     * Always asks for page 1 with the current pageSize. A failed or unparsable response reaches
     * onNext as null and builds an empty row list; only errors from the request itself reach
     * onOffersLoadedFailed.
     */
    public final Subscription fetchJsonPage() {
        return OfferRepository.getInstance().queryRecommendPage(this.scene, this.extraParams, 1, this.pageSize).subscribe(new Subscriber<List<JSONObject>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                if (SearchParams.this.callback != null) {
                    SearchParams.this.callback.onOffersLoadedFailed(th);
                }
            }

            @Override
            public void onNext(List<JSONObject> list) {
                SearchParams.this.buildJsonItems(list);
            }
        });
    }

    /**
     * Also nulls the field, so a later load has nothing left to cancel.
     */
    public void cancelRequest() {
        Subscription subscription = this.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = null;
    }

    /**
     * The next load skips the cache replay and goes straight to the network.
     */
    public void clearCache() {
        this.cachedItems = null;
    }

    /**
     * A null result from the repository reaches buildOfferItems, which turns it into an empty row
     * list.
     */
    public final Subscription fetchOffers() {
        return OfferRepository.getInstance().queryOffers(this.scene, this.extraParams).subscribe(new Subscriber<ArrayList<Offer>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                if (SearchParams.this.callback != null) {
                    SearchParams.this.callback.onOffersLoadedFailed(th);
                }
            }

            @Override
            public void onNext(ArrayList<Offer> arrayList) {
                SearchParams.this.buildOfferItems(arrayList);
            }
        });
    }

    /**
     * Example: 7 offers give a head item, then lines (0,1,2) and (3,4,5). At i=6, both i+2=8 and
     * i+1=7 are past the end, so the last line holds only offer 6. A bottom item follows when the
     * scene config asks for it. Empty or null input yields no rows at all, not even the head, yet
     * that empty list still becomes the cache and is delivered with fromCache false.
     */
    public final void buildOfferItems(ArrayList<Offer> offers) {
        OffersCallback offersCallback = this.callback;
        if (offersCallback != null) {
            ArrayList rows = new ArrayList();
            if (!CollectionUtils.isEmptyCollection(offers)) {
                OfferIndexer.assignIndex(offers);
                rows.add(new RecommendHeadItem(this.title));
                // Offers are laid out three per line; the last line may be partly filled
                for (int i = 0; i < offers.size(); i += 3) {
                    int i2 = i + 2;
                    if (i2 < offers.size()) {
                        rows.add(new RecommendLineItem(offers.get(i), offers.get(i + 1), offers.get(i2), this.bizTag, this.channel, this.itemStyle, this.scene));
                    } else {
                        int i3 = i + 1;
                        if (i3 < offers.size()) {
                            rows.add(new RecommendLineItem(offers.get(i), offers.get(i3), null, this.bizTag, this.channel, this.itemStyle, this.scene));
                        } else {
                            rows.add(new RecommendLineItem(offers.get(i), null, null, this.bizTag, this.channel, this.itemStyle, this.scene));
                        }
                    }
                }
                if (RecommendConfig.needRecommendBottomItem(this.scene)) {
                    rows.add(new RecommendBottomItem());
                }
            }
            this.cachedItems = rows;
            this.callback.onOffersLoaded(rows, false);
        }
    }

    /**
     * Mirrors buildOfferItems for raw JSON items, using RecommendWithResLineItem without the item
     * style, with indexing given a start of 0. Example: 8 items give lines (0,1,2), (3,4,5) and
     * (6,7,null).
     */
    public final void buildJsonItems(List<JSONObject> list) {
        if (this.callback != null) {
            ArrayList rows = new ArrayList();
            if (!CollectionUtils.isEmptyCollection(list)) {
                OfferIndexer.assignIndexes(0, list);
                rows.add(new RecommendHeadItem(this.title));
                // Items are laid out three per line; the last line may be partly filled
                for (int i = 0; i < list.size(); i += 3) {
                    int i2 = i + 2;
                    if (i2 < list.size()) {
                        rows.add(new RecommendWithResLineItem(list.get(i), list.get(i + 1), list.get(i2), this.bizTag, this.channel, this.scene));
                    } else {
                        int i3 = i + 1;
                        if (i3 < list.size()) {
                            rows.add(new RecommendWithResLineItem(list.get(i), list.get(i3), null, this.bizTag, this.channel, this.scene));
                        } else {
                            rows.add(new RecommendWithResLineItem(list.get(i), null, null, this.bizTag, this.channel, this.scene));
                        }
                    }
                }
                if (RecommendConfig.needRecommendBottomItem(this.scene)) {
                    rows.add(new RecommendBottomItem());
                }
            }
            this.cachedItems = rows;
            this.callback.onOffersLoaded(rows, false);
        }
    }
}
