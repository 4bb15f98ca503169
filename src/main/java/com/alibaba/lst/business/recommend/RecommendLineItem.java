/*
 * A recycler-list row that holds up to three recommended offers. createViewHolder adds three sized
 * offer cells to a LinearLayout root, and the holder collects the root's children. bindViewHolder
 * fills each cell from the matching offers slot, hides the cells whose slot is null, and sends an
 * exposure hit for each offer it shows. The item itself is the click listener for its cells: each
 * cell carries its Offer as a tag, and a click sends a click hit plus an event-detail record for
 * that offer.
 */
package com.alibaba.lst.business.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.lst.segments.R;

import app.ui.EventTracker;
import app.offer.RecommendOfferViewHolder;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.display.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendLineItem extends BaseFlexibleItem<RecommendLineItem.ChildViewHolder> implements View.OnClickListener {

    /**
     * There are always three slots, and a null slot hides the matching cell at bind.
     */
    public Offer[] offers = new Offer[3];

    public String pageName;

    public String spmPrefix;

    public String scm;

    public TrackingDecorator decorator;

    /**
     * When this is false, binding still fills and wires the cells but sends no exposure hits.
     */
    public boolean tracking = true;

    public RecommendLineItem(Offer offer1, Offer offer2, Offer offer3, String pageName, String spmPrefix, TrackingDecorator decorator, String scm) {
        this.offers[0] = offer1;
        this.offers[1] = offer2;
        this.offers[2] = offer3;
        this.pageName = pageName;
        this.spmPrefix = spmPrefix;
        this.decorator = decorator;
        this.scm = scm;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof RecommendLineItem) {
            // Equality is by identity, so each row is a distinct item even when it holds the same
            // offers as another.
            return inObject == this;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_line;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(getLayoutRes(), parent, false);

        if (rootView instanceof LinearLayout) {
            LinearLayout rootLayout = (LinearLayout) rootView;
            LayoutInflater inflater1 = LayoutInflater.from(rootView.getContext());
            // One cell is added per slot, whether the slot is null or not. The cell count
            // therefore never depends on the data, and a holder can be reused for any row.
            for (int i = 0; i < offers.length; i++) {
                View child = inflater1.inflate(R.layout.item_offer_grid_item_small, null, false);
                int screenWidth = DimensionUtils.getScreenWidth(AppContext.getApplication());
                // Each cell gets a third of the screen width after 22dp (5 + 3×3 + 8) is taken
                // off. For example, on a 1080px screen where 1dp is 3px: (1080 - 15 - 27 - 24) / 3
                // = 338px.
                int imageWidth = (screenWidth - ScreenUtil2.dpToPx(5) - ScreenUtil2.dpToPx(3) * 3 - ScreenUtil2.dpToPx(8)) / 3;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                if (layoutParams == null) {
                    // The height is the width divided by 0.71, so a 338px width gives 476px. Each
                    // cell also gets a 3dp left margin.
                    layoutParams = new LinearLayout.LayoutParams(imageWidth, (int) (imageWidth / 0.71f));
                    layoutParams.leftMargin = ScreenUtil2.dpToPx(3);
                } else {
                    layoutParams.width = imageWidth;
                    layoutParams.height = (int) (imageWidth / 0.71f);
                    layoutParams.leftMargin = ScreenUtil2.dpToPx(3);
                }
                child.setLayoutParams(layoutParams);
                rootLayout.addView(child);
            }
        }
        return new ChildViewHolder(rootView, adapter);
    }

    /**
     * The Adapter and the current Item are passed as last parameters for maximum
     * flexibility: in this way you can customize the ViewHolder with any
     * Adapter's field/method and/or any Item's field/method you want.
     *
     * @param adapter      the parent adapter
     * @param holder       the ViewHolder of this item
     * @param position     the position of this item in the adapter
     * @param payloads     List of partial change payloads sent by {@link RecyclerView.Adapter#notifyItemChanged(int, Object)}
     *                     or {@link RecyclerView.Adapter#notifyItemRangeChanged(int, int, Object)}.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // views stays null when the root is not a LinearLayout, and in that case nothing is bound.
        if (holder.views == null)
            return;

        for (int i = 0; i < offers.length; i++) {
            if (offers[i] == null) {
                // Holders are reused, so a cell left visible here could still show an earlier
                // row's offer.
                holder.views[i].setVisibility(View.GONE);
                continue;
            } else {
                holder.views[i].setVisibility(View.VISIBLE);
            }
            // A new RecommendOfferViewHolder is made on every bind to bind the offer into this
            // cell's views.
            RecommendOfferViewHolder exposeTracker = new RecommendOfferViewHolder(holder.views[i]);
            exposeTracker.bind(offers[i], offers[i].__index__, scm, pageName, spmPrefix);
            // The tag is how onClick finds the offer. Setting the listener again on each bind
            // points a recycled cell at this row.
            holder.views[i].setTag(offers[i]);
            holder.views[i].setOnClickListener(this);
            if (tracking) {
                PageTracker.HitBuilder modulExposeBuilder = PageTracker.newExposeHit(pageName);
                modulExposeBuilder.setSource(holder.views[i]);
                modulExposeBuilder.setControlName("tuijianbg");
                modulExposeBuilder.putProperty("pageName", pageName);
                // For example, spmPrefix "a.b" and __index__ 4 give spm-cnt "a.b.tuijianclick.4",
                // and an offer id "123" gives objs "123.1.4".
                modulExposeBuilder.putProperty("spm-cnt", spmPrefix + ".tuijianclick." + offers[i].__index__);
                modulExposeBuilder.putProperty("obj_type", "offer");
                modulExposeBuilder.putProperty("objs", offers[i].id + ".1." + offers[i].__index__);

                modulExposeBuilder.setScm(((PojoParent) offers[i]).scm);
                modulExposeBuilder.setTraceId(offers[i].__trace_id__);
                modulExposeBuilder.putProperty("lstm", offers[i].lstm);
                modulExposeBuilder.putProperty("pvid", offers[i].pvid);
                modulExposeBuilder.putProperty("itemInfo", offers[i].itemInfo);
                modulExposeBuilder.putProperty("userInfo", offers[i].userInfo);
                // With a decorator, the built hit is handed to it and send2 is not called here.
                // Without one, the hit is sent at once.
                if (decorator != null) {
                    decorator.decorate(modulExposeBuilder);
                } else {
                    modulExposeBuilder.send2();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only cells tagged at bind produce hits. The spm built here matches the exposure's
        // spm-cnt for the same offer.
        if (view.getTag() != null) {
            Offer data = (Offer) view.getTag();
            String spmUrl = spmPrefix + ".tuijianclick." + data.__index__;
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
            hitBuilder.setPrefixEnabled(true);
            hitBuilder.setSource(view);
            hitBuilder.setControlName("tuijianclick");
            hitBuilder.setSpm(spmUrl);
            hitBuilder.setScm(data.scm);
            hitBuilder.setTraceId(data.__trace_id__);
            hitBuilder.putProperty("offerId", data.id);
            hitBuilder.putProperty("index", String.valueOf(data.__index__));
            hitBuilder.putProperty("lstm", data.lstm);
            hitBuilder.putProperty("pvid", data.pvid);
            hitBuilder.putProperty("itemInfo", data.itemInfo);
            hitBuilder.putProperty("userInfo", data.userInfo);
            hitBuilder.send2();

            // After the click hit, the event-tracker service records the offer id with the same
            // spm string.
            ServiceManager.get(EventTracker.class).trackEventDetails(view.getContext(), data.id, null, spmUrl);

        }
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public View[] views = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The root's children are collected in order, so views[i] is the i-th child. A root
            // that is not a LinearLayout leaves views null.
            if (view != null && view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                views = new View[layout.getChildCount()];
                for (int i = 0; i < views.length; i++) {
                    views[i] = layout.getChildAt(i);
                }
            }
        }
    }

    /**
     * Lets the owner adjust an exposure hit before it goes out. When a decorator is set,
     * bindViewHolder does not send the hit itself.
     */
    public interface TrackingDecorator {
        void decorate(PageTracker.HitBuilder builder);
    }
}
