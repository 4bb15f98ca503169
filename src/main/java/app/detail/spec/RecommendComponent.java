/*
 * Shows a recommendation list at the bottom of the offer detail page. It only does so when hosted
 * in a DetailActivity. createView finds the host activity, registers exposedViews and this
 * exposure listener with the main scroll view, and sets up the RecyclerView. bindView starts a
 * RecommendLoader, which answers through onOffersLoaded or onOffersLoadedFailed. Bound items
 * report their views through onItemsBound so the scroll view can call onViewExposed, and
 * unbindView releases the loader and detaches the exposure list.
 */
package app.detail.spec;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.ExposePullToRefreshScrollView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.core.PageTracker;
import app.offer.track.OfferDetailTracker;
import app.recommend.offer.OffersCallback;
import app.recommend.offer.RecommendLoader;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.Refreshable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * exposedViews is handed to the scroll view and offers is handed to the adapter by reference. Both
 * are therefore cleared and refilled in place, never reassigned.
 */
public class RecommendComponent implements ComponentViewFactory<OfferDetail>, OffersCallback, Refreshable, ExposePullToRefreshScrollView.ViewExposeListener, RecommendWithResLineItem.BindListener
{
    public Activity hostActivity = null;
    public View mainPageView = null;

    public RecyclerView recyclerView;
    public FlexibleAdapter<AbstractFlexibleItem> adapter;
    public List<View> exposedViews = new ArrayList<>();
    public List<AbstractFlexibleItem> offers = new ArrayList<>();

    @Override
    public void onOffersLoadedFailed(Throwable e) {
        // A failed load hides the list rather than showing stale or empty content.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean fromCache) {
        if(CollectionUtils.isEmptyCollection(offers)) {
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (!CollectionUtils.isEmptyCollection(offers)) {
            this.offers.clear();
            // Clearing exposedViews with the offers makes the new item views register afresh
            // through onItemsBound when they are bound.
            exposedViews.clear();

            Iterator<AbstractFlexibleItem> iterator;

            for (iterator = offers.iterator(); iterator.hasNext();) {
                AbstractFlexibleItem abFlexItem = iterator.next();
                // Items turn off their own tracking; cached items get no listener, so they never
                // register for exposure.
                if (abFlexItem instanceof  RecommendWithResLineItem) {
                    ((RecommendWithResLineItem)abFlexItem).setTracking(false);
                    ((RecommendWithResLineItem)abFlexItem).setListener(fromCache ? null : this);
                }
            }

            // The adapter was built over this list, so the following notifyDataSetChanged redraws
            // from the refilled contents.
            this.offers.addAll(offers);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, OfferDetail data)
    {
        // Offer types not allowed recommendations hide the whole component and skip loading.
        if(!PriceFloorUtil.isRecommendAllowed(data.offerType)) {
            view.setVisibility(View.GONE);
            return;
        }

        // Loading happens only under the same DetailActivity check that created recyclerView and
        // adapter in createView, so the loader callbacks find them non-null. The extra params
        // carry the offer id as a JSON object with a single offerId key.
        if (hostActivity instanceof DetailActivity) {
            JSONObject params = new JSONObject();
            params.put("offerId", data.offerId);

            RecommendLoader loader = RecommendLoader.forCallback(this);
            loader.setScene("RECOMMEND_DETAIL");
            loader.setBizTag("Page_LST_offerdetail");
            loader.setChannel("a26eq.8275576");
            loader.setExtraParams(JSON.toJSONString(params));
            loader.setPageSize(36);
            loader.setTitle(AppContext.getApplication().getString(R.string.detail_recommend_header));
            loader.load();
        }
    }

    @Override
    public void unbindView(View view, OfferDetail data)
    {
        // The loader is released only in the case where bindView could have started one.
        if (hostActivity instanceof DetailActivity) {
            RecommendLoader.release(this);
        }

        // Passing null stops the scroll view from holding this component's exposed views once it
        // is unbound.
        if (mainPageView instanceof ExposePullToRefreshScrollView) {
            ((ExposePullToRefreshScrollView) mainPageView).setExposeViewList(null);
        }
    }

    @Override
    public View createView(Context context, ComponentModel componentModel)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_detail_recommend, null);

        // If no activity is found, the instanceof checks below fail and only the inflated view is
        // returned.
        hostActivity = PageTracker.findActivity(context);

        if (hostActivity instanceof DetailActivity) {
            mainPageView = ((DetailActivity)hostActivity).getMainPageView();
            if(mainPageView instanceof ExposePullToRefreshScrollView) {
                ((ExposePullToRefreshScrollView) mainPageView).setExposeViewList(exposedViews);
                ((ExposePullToRefreshScrollView) mainPageView).setOnViewExposeListener(this);
            }

            recyclerView = (RecyclerView) view.findViewById(R.id.recommend_recycler_view);
            SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false); //禁用滚动事件，让他随整个页面滚动
            adapter = new FlexibleAdapter<>(this.offers);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }


    @Override
    public void onViewExposed(View view) {
        // The array comes from the tag set in onItemsBound. Null entries are skipped, and one
        // exposure event is sent per remaining item.
        JSONObject[] recItems = (JSONObject[]) view.getTag(R.id.tag_recommend_items);

        if (recItems != null) {
            for (JSONObject recommendItem : recItems) {
                if (recommendItem != null) {
                    OfferDetailTracker.getInstance().trackRecommendExposure(view, recommendItem);
                }
            }
        }
    }

    @Override
    public void onItemsBound(View view, JSONObject[] recItems) {
        // The tag is updated on every bind, but the view is added to the exposure list only once.
        // setViewUnexposed resets its state so a rebound view can be reported again.
        view.setTag(R.id.tag_recommend_items, recItems);
        if (!exposedViews.contains(view)) {
            ExposePullToRefreshScrollView.setViewUnexposed(view);
            exposedViews.add(view);
        }
    }

    @Override
    public void refresh() {
        // Refreshing asks the scroll view to re-check which registered views are now visible.
        if (mainPageView instanceof ExposePullToRefreshScrollView) {
            ((ExposePullToRefreshScrollView) mainPageView).checkExposeView();
        }
    }
}
