/*
 * A recycler-list row of up to three recommendation cells built from JSON objects. Each cell is a
 * template-rendered view when its templateInfo has a non-empty URL and name, and a plain offer
 * cell otherwise. getLayoutRes turns the row's three item types into a view-type id through a
 * static map, so only rows with the same type triple share holders and their cells match.
 * createViewHolder builds the cells with createItemView. bindViewHolder applies the same template
 * test to send each present item to bindOffer or bindTemplate, then calls the optional
 * BindListener. Both bind paths send exposure hits while tracking is on.
 */
package com.alibaba.lst.business.recommend;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.ui.EventTracker;
import app.offer.RecommendOfferViewHolder;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.dinamic.component.DinamicComponent;
import app.util3.AppContext;
import app.util3.ParamsMapper;
import app.util3.ScreenUtil2;
import app.card.ConfigUtils;
import app.display.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendWithResLineItem extends BaseFlexibleItem<RecommendWithResLineItem.ChildViewHolder> {

    /**
     * Called once per bind after all three slots are handled. It receives the row's root view and
     * the items array, null slots included.
     */
    public interface BindListener {
        void onItemsBound(View view, JSONObject[] items);
    }

    public String spmPrefix;

    public String scm;

    public String pageName;
    public boolean tracking = true;
    public BindListener listener;
    /**
     * Shared by every instance for the life of the process and never cleared, so a given type
     * triple keeps one view-type id across rows and adapters.
     */
    public static final Map<String, Integer> viewIds = new HashMap<String, Integer>();
    /**
     * Each row has its own renderer, which both creates the template views and binds them.
     */
    public DinamicComponent templateRenderer;

    public RecommendWithResLineItem(JSONObject item1, JSONObject item2, JSONObject item3, String pageName, String spmPrefix, String scm) {
        // items is already a three-slot array here, because field initializers run before the
        // constructor body even though its declaration comes later.
        this.items[0] = item1;
        this.items[1] = item2;
        this.items[2] = item3;
        this.pageName = pageName;
        this.spmPrefix = spmPrefix;
        this.scm = scm;
        this.templateRenderer = new DinamicComponent();
    }

    /**
     * A null slot gets a plain offer cell from createItemView and is hidden by bindViewHolder.
     */
    public JSONObject[] items = new JSONObject[3];

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof RecommendWithResLineItem) {
            return inObject == this;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        // Encoded as a JSON array, so different type triples always give different view types.
        String viewTypeKey = JSON.toJSONString(new String[]{getItemType(this.items[0]), getItemType(this.items[1]), getItemType(this.items[2])});
        // The value returned is a view-type id, not a layout resource. For example, a row of three
        // plain offers gives the key ["OFFER","OFFER","OFFER"].
        if (!viewIds.containsKey(viewTypeKey)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 the id comes from View.generateViewId, which returns a fresh value
                // on each call.
                viewIds.put(viewTypeKey, View.generateViewId());
            } else {
                // On older devices, keys are numbered in insertion order: the first key gets 1,
                // the second gets 2, and so on.
                int viewId = viewIds.size();
                viewIds.put(viewTypeKey, viewId + 1);
            }
        }
        return viewIds.get(viewTypeKey);
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The row layout is inflated directly because getLayoutRes returns a view-type id rather
        // than a layout.
        View rootView = inflater.inflate(R.layout.p_recommend_line, parent, false);

        if (rootView instanceof LinearLayout) {
            LinearLayout rootLayout = (LinearLayout) rootView;

            // One cell is added per slot, nulls included. The kind of cell in each position
            // therefore follows the same type triple that chose the view type.
            for (JSONObject item : items) {
                View child = createItemView(parent.getContext(), item);
                rootLayout.addView(child);
            }

        }

        return new ChildViewHolder(rootView, adapter);
    }

    /**
     * Uses the template container only when templateInfo has a non-empty URL and name; otherwise, and for a
     * null item, the plain offer cell is used.
     */
    public final View createItemView(Context context, JSONObject item) {
        View view = null;
        JSONObject templateItem = null;
        // A missing item or a missing templateInfo leaves templateItem null, which leads to the
        // offer cell.
        if (item != null && item.getJSONObject("templateInfo") != null) {
            templateItem = item.getJSONObject("templateInfo");
        }
        if (templateItem != null) {
            if(!TextUtils.isEmpty(ConfigUtils.getUrl(templateItem)) && !TextUtils.isEmpty(ConfigUtils.getName(templateItem))) {
                ComponentModel componentModel = new ComponentModel();
                componentModel.config = new HashMap<>();
                componentModel.config.put("template", templateItem);
                // The rendered template view becomes the container's first child, which is where
                // bindTemplate looks for it. If the renderer returns null, the container stays
                // empty and binding skips it.
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_grid_item_default, null, false);
                // inflate 一个模板布局, 并把container传递进去
                View contentView = templateRenderer.createView(context, componentModel);
                if(contentView != null) {
                    ((LinearLayout) view).addView(contentView);
                }
            }
        }
        if (view == null) {
            // 默认offer模板
            view = LayoutInflater.from(context).inflate(R.layout.item_offer_grid_item_small, null, false);
        }
        // Both kinds of cell get the same size and margin.
        applyItemSize(view);
        return view;
    }

    /**
     * Uses the same test as createItemView. It returns the template name when templateInfo has
     * both a name and a URL, otherwise a non-empty itemType, otherwise "OFFER". An item with
     * itemType "X" and no usable template yields "X" yet still gets an offer cell, so the type
     * only separates view types.
     */
    public final String getItemType(JSONObject item) {
        JSONObject template = null;
        if (item != null) {
            template = item.getJSONObject("templateInfo");
        }
        if (template != null) {
            String type = ConfigUtils.getName(template);
            String url = ConfigUtils.getUrl(template);
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
                return type;
            }
        }

        if (item != null && !TextUtils.isEmpty(item.getString("itemType"))) {
            return item.getString("itemType");
        }

        return "OFFER";
    }

    /**
     * Sizes a cell like the cells in RecommendLineItem: a third of the screen width after 22dp is
     * removed, a height of width / 0.71, and a 3dp left margin. For example, a 1080px screen at
     * 3px per dp gives 338 × 476px. A null view is ignored.
     */
    public static void applyItemSize(View child) {
        if (child == null) {
            return;
        }
        int screenWidth = DimensionUtils.getScreenWidth(AppContext.getApplication());
        int imageWidth = (screenWidth - ScreenUtil2.dpToPx(5) - ScreenUtil2.dpToPx(3) * 3 - ScreenUtil2.dpToPx(8)) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(imageWidth, (int) (imageWidth / 0.71f));
            layoutParams.leftMargin = ScreenUtil2.dpToPx(3);
        } else {
            layoutParams.width = imageWidth;
            layoutParams.height = (int) (imageWidth / 0.71f);
            layoutParams.leftMargin = ScreenUtil2.dpToPx(3);
        }
        child.setLayoutParams(layoutParams);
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
        // views is null when the root is not a LinearLayout. In that case nothing is bound and the
        // listener is not called.
        if (holder.views == null)
            return;


        for(int i=0;i<items.length;i++) {
            if(!isPresent(items[i])) {
                // The cell is hidden rather than skipped because a reused holder may still show an
                // earlier row's cell.
                holder.views[i].setVisibility(View.GONE);
                continue;
            } else {
                holder.views[i].setVisibility(View.VISIBLE);
            }

            // items[i] is non-null here because isPresent has already been checked.
            JSONObject template = items[i].getJSONObject("templateInfo");
            // Binds as createItemView built the cell: without a template URL and name, whatever
            // its itemType, the item has the offer cell and binds as an offer.
            if(template == null || TextUtils.isEmpty(ConfigUtils.getUrl(template)) || TextUtils.isEmpty(ConfigUtils.getName(template))) {
                bindOffer(holder.views[i], items[i]);
            } else {
                // template
                bindTemplate(holder.views[i], items[i], position);
            }
        }

        // Runs after every slot has been handled, whatever the tracking setting.
        if (listener != null)
            listener.onItemsBound(holder.itemView, items);
    }

    public final void bindOffer(View view, final JSONObject item) {
        // The item is round-tripped through a JSON string to fill an Offer, so matching keys such
        // as id, scm and __index__ land in the Offer's fields.
        final Offer offer = JSON.parseObject(JSON.toJSONString(item), Offer.class);

        RecommendOfferViewHolder exposeTracker = new RecommendOfferViewHolder(view);
        exposeTracker.bind(offer, offer.__index__, scm, pageName, spmPrefix);
        view.setTag(offer);
        // A new listener is set on each bind so that it captures this bind's item. The offer
        // itself is read back from the tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    Offer data = (Offer) view.getTag();
                    String spmUrl = spmPrefix + ".tuijianclick." + data.__index__;
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
                    hitBuilder.setPrefixEnabled(true);
                    hitBuilder.setSource(view);
                    hitBuilder.setControlName("tuijianclick");
                    // All of the item's fields are put first and the named properties follow. The
                    // spm matches the exposure's spm-cnt for the same index.
                    hitBuilder.putAllProperties(ParamsMapper.toMap(item));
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
                    ServiceManager.get(EventTracker.class).trackEventDetails(view.getContext(), data.id, null, spmUrl);

                }
            }
        });
        if (tracking) {
            PageTracker.HitBuilder modulExposeBuilder = PageTracker.newExposeHit(pageName);
            modulExposeBuilder.setSource(view);
            modulExposeBuilder.setControlName("tuijianbg");
            modulExposeBuilder.putAllProperties(ParamsMapper.toMap(item));
            modulExposeBuilder.putProperty("pageName", pageName);
            // For example, spmPrefix "a.b", __index__ 2 and id "77" give spm-cnt
            // "a.b.tuijianclick.2" and objs "77.1.2".
            modulExposeBuilder.putProperty("spm-cnt", spmPrefix + ".tuijianclick." + offer.__index__);
            modulExposeBuilder.putProperty("obj_type", "offer");
            modulExposeBuilder.putProperty("objs", offer.id + ".1." + offer.__index__);
            modulExposeBuilder.setScm(offer.scm);
            modulExposeBuilder.setTraceId(offer.__trace_id__);
            modulExposeBuilder.putProperty("lstm", offer.lstm);
            modulExposeBuilder.putProperty("pvid", offer.pvid);
            modulExposeBuilder.putProperty("itemInfo", offer.itemInfo);
            modulExposeBuilder.putProperty("userInfo", offer.userInfo);
            modulExposeBuilder.send2();
        }
    }

    public final void bindTemplate(View view, JSONObject item, int position) {
        // Only a LinearLayout container with a rendered first child is bound. An empty container
        // gets no data and no exposure hit.
        if(view instanceof LinearLayout) {
            View v = ((LinearLayout) view).getChildAt(0);
            if(v != null) {
                // The container's background is cleared once a template view is present.
                view.setBackgroundDrawable(null);
                // These keys are written into the item itself, so they stay in items. They are
                // passed to the template and also show up in the exposure properties below.
                item.put("pageName", pageName);
                // For example, spmPrefix "a.b" and __index__ "3" give "a.b.tuijianclick.3". A
                // missing __index__ gives "a.b.tuijianclick.null", since getString returns null.
                item.put("spm", spmPrefix + ".tuijianclick." + item.getString("__index__"));
                templateRenderer.bindView(v, item);

                if (tracking) {
                    PageTracker.HitBuilder modulExposeBuilder = PageTracker.newExposeHit(pageName);
                    modulExposeBuilder.setSource(view);
                    modulExposeBuilder.setControlName("tuijianbg");

                    modulExposeBuilder.putAllProperties(ParamsMapper.toMap(item));
                    modulExposeBuilder.putProperty("pageName", pageName);
                    modulExposeBuilder.putProperty("spm-cnt", spmPrefix + ".tuijianclick." + item.getString("__index__"));
                    // Unlike bindOffer, the object type comes from the item's itemType, and objs
                    // is built from recommendId rather than an offer id.
                    modulExposeBuilder.putProperty("obj_type", item.getString("itemType"));
                    modulExposeBuilder.putProperty("objs", item.getString("recommendId") + ".1." + item.getString("__index__"));

                    modulExposeBuilder.putProperty("lstm", item.getString("lstm"));

                    modulExposeBuilder.setScm(item.getString("scm"));
                    modulExposeBuilder.setTraceId(item.getString("__trace_id__"));
                    modulExposeBuilder.send2();
                }
            }
        }

    }

    /**
     * Only null counts as absent, so an empty JSON object still gets a visible cell.
     */
    public static boolean isPresent(JSONObject item) {
        return item != null;
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    /**
     * views holds the root's children in order, so index i lines up with items[i] when the three
     * cells are the root's only children.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        public View[] views = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            if (view != null && view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                views = new View[layout.getChildCount()];
                for (int i = 0; i < views.length; i++) {
                    views[i] = layout.getChildAt(i);
                }
            }
        }
    }
}
