/*
 * Cart page that adds a section of recommended offers below the cart items. It extends
 * NewCargoPage and receives recommendation results as an OffersCallback. onCreateView sets up the
 * SearchParams request object and subscribes to a global IntValue event. showAllCargo records
 * whether the cart is empty, sets the refresh and bottom-bar state, passes the cart's offer ids as
 * extra parameters and reloads recommendations. Loaded offers replace earlier recommendation rows
 * in mItems, while a failed load only decides whether content or the empty view shows.
 * onDestroyView cancels the request and drops the subscription.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoEmptyItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;

import app.recommend.offer.OffersCallback;
import app.recommend.offer.SearchParams;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import app.util2.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscription;

/**
 * 进货单页面+推荐
 */

public class NewCargoPageWithRecommend extends NewCargoPage implements OffersCallback {

    /**
     * Request object for recommendations. It is nulled in onDestroyView, which is why the event
     * handler checks it for null.
     */
    public SearchParams mRecommendPresenter = null;
    public Subscription mSubscriber = null;

    /**
     * Set in showAllCargo and read by the offer callbacks and setNormalAction. It stays false
     * until showAllCargo first runs.
     */
    public boolean mIsCargoEmpty;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The request object is configured with this page as its offers callback, and the event
        // subscription is made, before the base class builds the view.
        mRecommendPresenter = new SearchParams(this);
        mRecommendPresenter.setScene("PURCHASE");
        mRecommendPresenter.setBizTag(getPageName());
        mRecommendPresenter.setChannel(getSpm());
        registerUserLoginEvent();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterUserLoginEvent();
        if (mRecommendPresenter != null) {
            mRecommendPresenter.cancelRequest();
            mRecommendPresenter = null;
        }
    }

    private void registerUserLoginEvent(){
        mSubscriber = EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>(){
            @Override
            public void onNext(IntValue value) {
                // Only an IntValue of 4 clears the recommendation cache; every other value is
                // ignored.
                switch (value.value) {
                    case 4:
                        if (mRecommendPresenter != null) {
                            mRecommendPresenter.clearCache();
                        }
                        break;
                }
            }
        });
    }

    private void unRegisterUserLoginEvent(){
        // The subscription is cancelled only while still active, and the field is cleared in
        // either case.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = null;
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean fromCache) {
        loadingView.setVisibility(View.GONE);
        showOffers(offers, fromCache);
    }

    @Override
    public void onOffersLoadedFailed(final Throwable e) {
        loadingView.setVisibility(View.GONE);
        // After a failed load, an empty cart shows the empty-result view. A non-empty cart keeps
        // its content visible without recommendations.
        if (mIsCargoEmpty) {
            content.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNormalAction(boolean pull2Refresh) {
       super.setNormalAction(pull2Refresh);
        // Pull-to-refresh stays off while the cart is empty, whatever the base class set.
        mRefreshLayout.setEnabled(!mIsCargoEmpty);
    }

    private void showOffers(List<AbstractFlexibleItem> offers, boolean fromCache) {
        // The empty-result view shows only when both the cart and the offer list are empty.
        if (mIsCargoEmpty && CollectionUtils.isEmptyCollection(offers)) {
            content.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
            // For an empty cart, a single CargoEmptyItem placeholder is added, and only when
            // mItems has no rows yet.
            if (mIsCargoEmpty && mItems.isEmpty()) {
                mItems.add(new CargoEmptyItem());
            }
            if (!CollectionUtils.isEmptyCollection(offers)) {
                // Old recommendation rows are removed before the new ones are appended, so a
                // reload does not duplicate them. An empty offer list leaves the existing rows in
                // place.
                Iterator<AbstractFlexibleItem> iterator = mItems.iterator();
                while (iterator.hasNext()) {
                    AbstractFlexibleItem item = iterator.next();
                    if (item instanceof RecommendLineItem
                            || item instanceof RecommendWithResLineItem
                            || item instanceof RecommendHeadItem) {
                        iterator.remove();
                    }
                }
                for (AbstractFlexibleItem item : offers) {
                    // Tracking is turned on only for fresh rows, not the cached copy.
                    if (item instanceof RecommendLineItem) {
                        ((RecommendLineItem) item).setTracking(!fromCache);
                    }
                    if (item instanceof RecommendWithResLineItem) {
                        ((RecommendWithResLineItem) item).setTracking(!fromCache);
                    }
                }
                mItems.addAll(offers);
            }
            // The adapter is refreshed for any non-empty outcome, even when no offers were added.
            itemChanged();
        }
    }

    @Override
    public void showAllCargo(List<AbstractFlexibleItem> offers) {
       super.showAllCargo(offers);
        // Null or empty offers count as an empty cart, which disables refresh and hides the bottom
        // bar.
        mIsCargoEmpty = offers == null || offers.isEmpty();
        if (mIsCargoEmpty) {
            mRefreshLayout.setEnabled(false);
            bottomUiManager.setBottomVisibility(View.GONE);
        } else {
            mRefreshLayout.setEnabled(true);
            bottomUiManager.setBottomVisibility(View.VISIBLE);
        }
        content.setVisibility(View.VISIBLE);
        emptyResult.setVisibility(View.GONE);


        // 这里出现了两次，作用不同
        if (!showRecommend) {
            // With recommendations off, an empty cart shows only the first empty description and
            // hides the second one and the action. The method returns before any recommendation
            // request is made.
            if (mIsCargoEmpty) {
                emptyResult.setVisibility(View.VISIBLE);
                View viewById = emptyResult.findViewById(R.id.empty_description_1);
                viewById.setVisibility(View.VISIBLE);
                emptyResult.findViewById(R.id.empty_description_2).setVisibility(View.GONE);
                emptyResult.findViewById(R.id.empty_result_action).setVisibility(View.GONE);
            }
            return;
        }
        if (!mIsCargoEmpty) {
            // Offer ids from CargoItem and CargoBriefItem rows are collected. The array is then
            // sent as a JSON string nested inside another JSON object, giving
            // {"offerList":"[{\"offerId\":...}]"}.
            JSONArray array = new JSONArray();
            for (AbstractFlexibleItem item : offers) {
                if (item instanceof CargoItem) {
                    JSONObject object = new JSONObject();
                    object.put("offerId", ((CargoItem) item).offerId);
                    array.add(object);
                } else if (item instanceof CargoBriefItem) {
                    JSONObject object = new JSONObject();
                    object.put("offerId", ((CargoBriefItem) item).offerId);
                    array.add(object);
                }
            }
            // setExtraParams is not called when no row carries an offer id.
            if (array.size() > 0) {
                JSONObject pbParams = new JSONObject();
                pbParams.put("offerList", array.toJSONString());
                mRecommendPresenter.setExtraParams(pbParams.toJSONString());
            }
        }
        // The reload runs for both empty and non-empty carts whenever recommendations are on.
        mRecommendPresenter.reload();
    }
}
