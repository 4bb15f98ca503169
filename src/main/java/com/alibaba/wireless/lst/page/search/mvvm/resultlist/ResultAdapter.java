/*
 * Feeds a search-result RecyclerView from one list laid out in a fixed order: an optional header
 * row (brand board or extend-word board), then the offer rows, or a single empty-state row when
 * there are no offers, then extra flexible items, then an optional footer. getItemCount,
 * getItemViewType, getOffer and toOfferIndex all rely on that order when they do their position
 * arithmetic. onCreateViewHolder and onBindViewHolder branch on view types 1 to 4, or on ids
 * registered in dinamicTemplates for template-driven offer cards, and hand the rest to a
 * FlexibleAdapter. Event-bus subscriptions keep offers in step with favourite toggles and pushed
 * insertions. An insertion whose index is beyond the current list waits in pendingInsert until
 * setOffers or appendOffers flushes it.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.DinamicView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.view.ExtendBoard;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;

import app.sdk.ApiResult;
import app.search.data.SearchSwitches;
import app.search.data.SearchTracker;
import app.template.TemplateConfigCenter;
import app.ui.EventTracker;
import app.util2.CollectionUtils;
import app.dx.reminder.model.StringFlagHolder;
import app.dx.reminder.model.ValueHolder;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import app.util3.IdMapper;
import app.event2.EventBus2;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * 结果Adapter
 *
 */
public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Maps an offer id to its index in offers, but only for offers flagged sellout;
     * updateFavorites uses it to locate the offers it may mark.
     */
    public HashMap<String, Integer> selloutIndexes = new HashMap<>();
    /**
     * Last favourite states passed to updateFavorites, keyed by offer id; kept so that a later
     * call with null reapplies them.
     */
    public HashMap<String, Boolean> favoriteStates = new HashMap<>();
    /**
     * Template config keyed by the view-type id computed for it in getItemViewType;
     * onCreateViewHolder and onBindViewHolder look ids up here to recognise template-driven offer
     * views.
     */
    public HashMap<Integer, JSONObject> dinamicTemplates = new HashMap<>();
    /**
     * Becomes true once an insertion has been applied; while it is true, both the bus handler and
     * flushPendingInsert ignore further insertions.
     */
    public boolean inserting = false;

    /**
     * Footer state: 103, 105 and 106 show a footer, and only 103 makes it a click-to-reload
     * footer.
     */
    public int status;
    public ArrayList<JSONObject> offers;
    public SNBusinessResult businessResult;
    public ExtendResult extendResult;
    public FlexibleAdapter<AbstractFlexibleItem> flexibleAdapter;

    public final SearchResultListWrapper listWrapper;
    /**
     * An insertion whose index did not fit the offers list when it arrived; flushPendingInsert
     * retries it after the list changes.
     */
    public ApiResult pendingInsert;

    public List<AbstractFlexibleItem> flexItems;
    public CompositeSubscription subscriptions;

    /**
     * Both subscriptions need a top activity at construction time, otherwise they are not
     * registered; they go into the shared CompositeSubscription, so releasing them follows that
     * container.
     */
    public ResultAdapter(SearchResultListWrapper wrapper, CompositeSubscription subscriptions) {
        this.listWrapper = wrapper;
        this.subscriptions = subscriptions;
        // 监听收藏事件
        subscribeFavorite();
        subscribeInsert();
    }

    /**
     * Always at least 1, so the empty-state row (view type 1) fills the offer section when offers
     * is null or empty; e.g. 0 offers gives 1 row, and 5 offers give 5.
     */
    public int getOfferRows() {
        int result = CollectionUtils.sizeOf(offers);
        if (result == 0) {
            return 1; // 必须为1
        }
        return result;
    }

    public int getFlexItemCount() {
        return CollectionUtils.sizeOf(flexItems);
    }

    /**
     * One header row whenever either the brand result or the extend result is set.
     */
    public int getHeaderCount() {
        return businessResult == null && extendResult == null ? 0 : 1;
    }

    public int getFooterCount() {
        if (status == 103
                || status == 105
                || status == 106) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: with a header, 10 offers, 2 flex items and status 105, the count is 1 + 10 + 2
        // + 1 = 14.
        return getHeaderCount() + getOfferRows() + getFlexItemCount() + getFooterCount();
    }

    /**
     * Resolves the type by section: 4 for the header, 1 for the empty row, and for an offer row
     * either an id derived from its template config or 2 when no config is found. Flex rows get
     * the FlexibleAdapter's type, and the footer gets 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return 4; // 品牌专区的 view type 为 4
        } else if (position < getHeaderCount() + getOfferRows()) {
            // viewType 1 --> 空view
            if (position == getHeaderCount() && CollectionUtils.sizeOf(offers) == 0) {
                return 1;
            }
            JSONObject offer = getOffer(position);
            JSONObject templateInfo = offer.getJSONObject("templateInfo");
            JSONObject templateConfig = null;

            // Defaults used when the offer has no templateInfo or leaves its templateKey empty.
            String templateKey = "offer_bucket_1";
            String sceneName = "search-tpls";
            if (templateInfo != null) {
                //templateInfo 的 sceneName 不为空时使用模板中心的，为空时使用默认的
                if(!TextUtils.isEmpty(templateInfo.getString("sceneName"))) {
                    sceneName = templateInfo.getString("sceneName");
                } else {
                    sceneName = "search-tpls";
                }
                // 根据 switch 判断是否使用瀑布流 scene
                if (SearchSwitches.getInstance().isWaterfallEnabled() && "search-tpls".equals(sceneName)) {
                    sceneName = "search-waterfall-tpls";
                }
                if (!TextUtils.isEmpty(templateInfo.getString("templateKey"))) {
                    templateKey = templateInfo.getString("templateKey");
                }
            }
            if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(templateKey)) {
                templateConfig = TemplateConfigCenter.getInstance().getTemplateConfig(sceneName, templateKey);
            }
            if (templateConfig != null) {
                String templateName = templateConfig.getString("name");
                String templateUrl = templateConfig.getString("url");
                String version = templateConfig.getString("version");
                // The id is derived from name, version and url together, so offers using the same
                // template share one view type and can recycle each other's holders; registering
                // it here is what lets onCreateViewHolder find the config later.
                int viewType = IdMapper.getInstance().getId(templateName + version + templateUrl);
                dinamicTemplates.put(viewType, templateConfig);
                return IdMapper.getInstance().getId(templateName + version + templateUrl);

            } else {
                // 上报 dx 模版引擎错误
                SearchTracker.getInstance().reportTemplateException(templateInfo == null);
                // 默认 viewType 为 2, return 2 表示空的 item
                return 2;
            }
        } else if (position < getHeaderCount() + getOfferRows() + getFlexItemCount()) {
            // Flex rows are looked up in the FlexibleAdapter after the header and offer rows are
            // subtracted from the position.
            return flexibleAdapter.getItemViewType(toOfferIndex(position));
        } else {
            return 3; // footer
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reset first, because a recycled holder may still be full span from an earlier footer,
        // header, empty or flex binding.
        setFullSpan2(holder.itemView, false);
        // Type 2 means no template config was found; the view is hidden, and
        // GridSpaceItemDecoration then gives it zero spacing.
        if (getItemViewType(position) == 2) {
            holder.itemView.setVisibility(View.GONE);
        } else if (getItemViewType(position) == 3) {
            setFullSpan2(holder.itemView, true);
            TextView footer = (TextView) holder.itemView.findViewById(R.id.text_footer);
            footer.setOnClickListener(this);
            if (status == 103) {
                footer.setText(R.string.common_error_click_to_reload);
            } else {
                footer.setText(R.string.scroll_no_more);
            }
            // The status is kept on the view so onClick can tell a reload footer (103) from an
            // end-of-list footer.
            footer.setTag(status);
        } else if (getItemViewType(position) == 4) {
            // 品牌专区
            setFullSpan2(holder.itemView, true);
            FilterBoard brandBoard = holder.itemView.findViewById(R.id.id_brand_board);
            final View extendInfoSection = holder.itemView.findViewById(R.id.extend_info_section);
            final TextView extendWord = holder.itemView.findViewById(R.id.extend_info_tv);
            ExtendBoard extendBoard = holder.itemView.findViewById(R.id.extend_info_board);
            // When both results are present, the extend branch below hides the brand board again,
            // so the extend section is the one shown.
            if (businessResult != null) {
                brandBoard.setVisibility(View.VISIBLE);
                extendInfoSection.setVisibility(View.GONE);

                brandBoard.bind(this.businessResult);
            } else {
                brandBoard.setVisibility(View.GONE);
            }
            if (extendResult != null && extendResult.extendWords != null) {
                brandBoard.setVisibility(View.GONE);
                extendInfoSection.setVisibility(View.VISIBLE);

                extendBoard.bindInfo(this.extendResult.extendWords);
                extendInfoSection.setTag(this.extendResult);
                extendWord.setText(this.extendResult.extendText);
                extendBoard.setOnSelectListener(new ExtendBoard.OnSelectListener() {
                    @Override
                    public void onSelect(CharSequence item) {
                        Activity activity = ActivityTracker.getInstance().getTopActivity();
                        if (activity == null) {
                            return;
                        }
                        // Marks only the tapped word as selected, then publishes the whole word
                        // list as JSON on the bus under the extendwords_type key.
                        for (ExtendResult.ExtendItem it : extendResult.extendWords) {
                            it.setSelected(item.equals(it.getExtendWord()));
                        }
                        String selectedValue = JSON.toJSONString(extendResult.extendWords);
                        EventBus2.getInstance(activity).publishSubject(ValueHolder.class).onNext(new ValueHolder("extendwords_type", selectedValue));
                        SearchTracker.getInstance().clickQrw(extendInfoSection, extendResult, String.valueOf(item));
                    }
                });
            } else {
                extendInfoSection.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            setFullSpan2(holder.itemView, true);
        } else if (dinamicTemplates.containsKey(getItemViewType(position))) {
            JSONObject offer = getOffer(position);
            if(offer == null) {
                return;
            }
            DinamicView dinamicView = holder.itemView.findViewById(R.id.search_dinamic_offer_item);
            if (dinamicView != null) {
                dinamicView.bindData(offer, offer.getIntValue("__index__") - 1);
            }
        } else {
            // Any other type is treated as a flex row, bound full span through the FlexibleAdapter
            // at its translated position.
            if (flexibleAdapter != null) {
                setFullSpan2(holder.itemView, true);
                flexibleAdapter.onBindViewHolder(holder, toOfferIndex(position));
            }
        }
    }

    /**
     * Types 1 to 4 and registered template types get a ResultViewHolder around an inflated layout;
     * any other type is created directly by the FlexibleAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;
        if (viewType == 2) {
            // 默认的空item
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recycle_item_default, parent, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_empty, parent, false);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_search_footer, parent, false);
        } else if (viewType == 4) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_top_brand, parent, false);
        } else {
            if (dinamicTemplates.containsKey(viewType)) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dinamic_offer_item, parent, false);
                DinamicView dinamicView = itemView.findViewById(R.id.search_dinamic_offer_item);
                // The template view is built once per holder here, and later bindings only push
                // offer data into it.
                dinamicView.createView(dinamicTemplates.get(viewType));
            } else {
                return flexibleAdapter.createViewHolder(parent, viewType);
            }
        }

        return new SearchResultListWrapper.ResultViewHolder(itemView);
    }

    /**
     * A footer click reloads only in the 103 state; a view tagged with an Offer reports a detail
     * click with an spm that ends in the offer's __index__.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_footer) {
            if ((Integer) v.getTag() == 103) {
                listWrapper.retryLoad();
            }
        } else if(v.getTag() instanceof Offer) {
            Offer it = (Offer) v.getTag();
            //点击进入详情页，埋点
            String spm = "a26eq.8270703.Click_OfferDetail." + it.__index__;
            ServiceManager.get(EventTracker.class).trackEventFull(v.getContext(), it.getId(), "searchresultpage", spm, it.scm);
            SearchTracker.getInstance().clickOfferDetail(v, (Offer) v.getTag(), spm);
        }
    }

    /**
     * Listens for ApiResult events whose code is the target index in offers and whose data is the
     * offer JSON. An index from 0 to size inserts at once; e.g. with 20 offers, index 20 appends
     * and 25 is parked in pendingInsert. While inserting stays true, later events are dropped.
     */
    public final void subscribeInsert() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        subscriptions.add(EventBus2.getInstance(activity).subscribe3(ApiResult.class, new DefaultErrorSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult result) {
                if (result == null || result.data == null || inserting) {
                    return;
                }

                int insertIndex = result.code;
                final JSONObject json = new JSONObject(result.data);
                if (insertIndex < 0 || insertIndex > CollectionUtils.sizeOf(offers)) {
                    inserting = false;
                    pendingInsert = result;
                } else {
                    inserting = true;
                    pendingInsert = null;
                    offers.add(insertIndex, json);
                    // The adapter position is the offers index shifted past the header row.
                    notifyItemInserted(getHeaderCount() + insertIndex);
                }
            }
        }));
    }

    /**
     * Replaces the list and rebuilds the sellout map from scratch, then scrolls to the top and
     * refreshes everything. Only after that is a parked insertion retried, since its index may now
     * fit.
     */
    public void setOffers(ArrayList<JSONObject> offers) {
        this.offers = offers;
        selloutIndexes.clear();
        for (int i = 0; i < CollectionUtils.sizeOf(this.offers); i++) {
            JSONObject it = this.offers.get(i);
            if (it != null && it.getBooleanValue("sellout")) {
                selloutIndexes.put(it.getString("id"), i);
            }
        }
        listWrapper.scrollToTop();
        notifyDataSetChanged();
        flushPendingInsert();
    }
    /**
     * Returns null for the header, the empty-state row, flex rows and the footer; for an offer
     * row, the offers index is the position minus the header count.
     */
    public JSONObject getOffer(int position) {
        if (position < getHeaderCount()) {
            return null;
        } else if (position < getHeaderCount() + getOfferRows()) {
            // viewType 1 --> 空view
            if (position == getHeaderCount() && CollectionUtils.sizeOf(offers) == 0) {
                return null;
            }
            int offerIndex = position - getHeaderCount();
            return offers.get(offerIndex);
        } else {
            return null;
        }
    }
    /**
     * Only the new tail is scanned for sellout entries. The inserted range starts after the header
     * and the old offers; e.g. a header, 10 offers and 5 more notifies positions 11 to 15.
     */
    public void appendOffers(ArrayList<JSONObject> moreOffers) {
        int lastSize = CollectionUtils.sizeOf(offers);
        offers.addAll(moreOffers);

        for (int i = lastSize; i < CollectionUtils.sizeOf(offers); i++) {
            JSONObject it = offers.get(i);
            if (it != null && it.getBooleanValue("sellout")) {
                selloutIndexes.put(it.getString("id"), i);
            }
        }

        notifyItemRangeInserted(getHeaderCount() + lastSize, moreOffers.size());
        flushPendingInsert();
    }

    /**
     * Only stores the value and notifies nothing, so a new header shows once the adapter is
     * refreshed.
     */
    public void setBusinessResult(SNBusinessResult result) {
        this.businessResult = result;
    }

    public void setExtendResult(ExtendResult extendResult) {
        this.extendResult = extendResult;
    }
    /**
     * Linear scan by id that returns the first match and skips offers without an id.
     */
    public JSONObject findOffer(String finalOfferId) {
        if (offers == null) {
            return null;
        }
        for (int i = 0, size = offers.size(); i < size; i++) {
            JSONObject offer = offers.get(i);
            String offerId = offer.getString("id");
            if (TextUtils.isEmpty(offerId)) {
                continue;
            }
            if (offerId.equals(finalOfferId)) {
                return offers.get(i);
            }
        }
        return null;
    }
    /**
     * A new FlexibleAdapter is built for each list, and it serves only as the source of view
     * types, holders and bindings for the flex section.
     */
    public void setFlexItems(List<AbstractFlexibleItem> flexItems) {
        this.flexItems = flexItems;
        flexibleAdapter = new FlexibleAdapter<>(this.flexItems);
    }

    /**
     * A null argument keeps the previous states and reapplies them. Only ids found in
     * selloutIndexes are updated, each through setFavorite, which also broadcasts the change.
     */
    public void updateFavorites(HashMap<String, Boolean> results) {
        if (results != null) {
            favoriteStates.clear();
            favoriteStates.putAll(results);
        }

        for (String key : favoriteStates.keySet()) {
            if (selloutIndexes.containsKey(key)) {
                setFavorite(offers.get(selloutIndexes.get(key)), favoriteStates.get(key));
            }
        }
    }
    /**
     * Joins ids in list order with commas, skipping entries that are null or have no id; e.g. ids
     * a, b and c give "a,b,c".
     */
    public String getOfferIdsJoined() {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.sizeOf(offers) > 0) {
            for (int i = 0; i < offers.size(); i++) {
                JSONObject json = offers.get(i);
                if (json == null || TextUtils.isEmpty(json.getString("id"))) {
                    continue;
                }

                if (i == offers.size() -1 ) {
                    builder.append(json.getString("id"));
                } else {
                    builder.append(json.getString("id"));
                    builder.append(',');
                }
            }
        }

        return builder.toString();
    }

    // position inside the flexible items that follow the header and the offers
    public final int toOfferIndex(int itemPosition) {
        // Example: with a header and 10 offers, position 13 maps to flex index 13 - 1 - 10 = 2.
        return itemPosition - getHeaderCount() - getOfferRows();
    }
    /**
     * Has an effect only when the waterfall switch is on and the view carries
     * StaggeredGridLayoutManager params; otherwise the span is left as it is.
     */
    public final void setFullSpan2(View view, boolean b) {
        if (SearchSwitches.getInstance().isWaterfallEnabled()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(b);
            }
        }

    }


    /**
     * Writes the flag into the offer JSON and posts a StringFlagHolder on the bus, the same event
     * type that subscribeFavorite on this adapter listens for.
     */
    public final void setFavorite(JSONObject offer, Boolean isFavorite) {
        offer.put("inFavorite", isFavorite);
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            EventBus2.getInstance(activity).post(StringFlagHolder.class, new StringFlagHolder(offer.getString("id"), isFavorite));
        }
    }

    /**
     * Follows the same rule as the bus handler: the parked insertion is applied only when its
     * index fits the current list and no insertion is active; otherwise it stays parked.
     */
    public final void flushPendingInsert() {
        if (pendingInsert != null) {
            if (pendingInsert.data == null || inserting) {
                return;
            }

            int insertIndex = pendingInsert.code;
            final JSONObject json = new JSONObject(pendingInsert.data);
            if (insertIndex < 0 || insertIndex > CollectionUtils.sizeOf(offers)) {
                inserting = false;
                return;
            }

            inserting = true;
            pendingInsert = null;
            offers.add(insertIndex, json);
            notifyItemInserted(getHeaderCount() + insertIndex);
        }
    }

    /**
     * Stores the new status and refreshes the last position, which is the footer whenever
     * getFooterCount is 1; when no footer is shown, nothing is notified. Off the main thread, it
     * also schedules the refresh on the main thread and reports the mismatch.
     */
    public void updateFooterStatus(int oldStatus, int newStatus) {
        this.status = newStatus;
        if (getFooterCount() == 0) {
            return;
        }
        // in main thread
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    notifyItemChanged(getItemCount() -1);
                }
            });
            // 上报 status 不同步
            PageTracker.getInstance().sendException("lst_page_search", "SearchResultListWrapper not in main thread");
        }
        notifyItemChanged(getItemCount() -1);

    }

    /**
     * start and count are adapter positions supplied by the caller; the status is stored first, so
     * any footer it brings is already counted by getItemCount when the insertion is announced. Off
     * the main thread, the same notification is also scheduled on the main thread and reported.
     */
    public void insertRange(final int oldStatus, final int newStatus, final int start, final int count) {
        this.status = newStatus;
        // in main thread
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    notifyItemRangeInserted(start, count);
                }
            });
            // 上报 status 不同步
            PageTracker.getInstance().sendException("lst_page_search", "SearchResultListWrapper not in main thread");
        }
        notifyItemRangeInserted(start, count);
    }
    /**
     * Handles favourite toggles posted on the bus. The first offer whose id matches gets its
     * inFavorite flag set, is replaced in the list by a fresh JSONObject copy, and only that row
     * is notified. Events with an empty id or a null checked flag change nothing.
     */
    public final void subscribeFavorite() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        subscriptions.add(EventBus2.getInstance(activity).subscribe3(StringFlagHolder.class, new DefaultErrorSubscriber<StringFlagHolder>() {
            @Override
            public void onNext(StringFlagHolder holder) {
                if (CollectionUtils.sizeOf(offers) <= 0 || holder == null) {
                    return;
                }
                for (int i = 0; i < offers.size(); i++) {
                    JSONObject json = offers.get(i);
                    if (json == null) {
                        continue;
                    }
                    String id = holder.text;
                    Boolean isFavorite = holder.checked;
                    if (TextUtils.isEmpty(id) || !id.equals(json.getString("id"))) {
                        continue;
                    }
                    if (isFavorite == null) {
                        continue;
                    }

                    JSONObject modifyJson = new JSONObject();
                    json.put("inFavorite", holder.checked);
                    modifyJson.putAll(json);
                    offers.set(i, modifyJson);
                    // The row position is the offers index shifted past the header.
                    notifyItemChanged(i + getHeaderCount());
                    break;
                }
            }
        }));
    }
}
