/*
 * Shows a second-level category header with a title, a navigation marker and an optional ranking
 * entry. The constructor stores the id, title and link, plus the ranking title and link when a
 * ranking model is given. bindViewHolder fills the holder and attaches one click listener to both
 * the title and the marker. That listener only acts while the item is navigable and the category
 * view is still alive, and then opens the link or searches by id.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.category.mvp.CategoryTracker;
import app.category.mvp.CategoryView;
import app.service2.Services;
import app.util3.AppContext;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SndCatItem extends BaseFlexibleItem<SndCatItem.ViewHolder> {
    /**
     * When false, the marker is made invisible and clicks on the title and marker do nothing.
     */
    public boolean navigable = false;
    public String itemId;
    public String title;
    public String linkUrl;
    public WeakReference<CategoryView> listenerRef;
    public String entryLink;
    public String entryTitle;

    public SndCatItem(CategoryView listener, String itemId, String title, String linkUrl, boolean navigable, CategoryContract.HotSalesEntryModel hotSalesEntryModel) {
        // Tells the adapter this row cannot be selected.
        setSelectable(false);
        this.itemId = itemId;
        this.title = title;
        this.linkUrl = linkUrl;
        this.navigable = navigable;
        listenerRef = new WeakReference<>(listener);
        if (hotSalesEntryModel != null) {
            this.entryLink = hotSalesEntryModel.link;
            this.entryTitle = hotSalesEntryModel.title;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SndCatItem)) {
            return false;
        }
        // An item without an id or a title equals nothing, itself included; otherwise the id and
        // the title must both match.
        if (this.itemId == null || this.title == null) {
            return false;
        }
        SndCatItem t = (SndCatItem) obj;

        return this.itemId.equals(t.itemId) && this.title.equals(t.title);
    }

    @Override
    public int hashCode() {
        // Sums the hashes of id and title, counting null as 0, so items equal by id and title
        // always hash alike.
        return (this.itemId == null ? 0 : this.itemId.hashCode()) + (this.title == null ? 0 : this.title.hashCode());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_snd_cat_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);

        if (navigable) {
            holder.navView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row's layout is the same
            // either way.
            holder.navView.setVisibility(View.INVISIBLE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!navigable) {
                    return;
                }
                if (listenerRef.get() == null) {
                    return;
                }
                CategoryTracker.trackSecondLevelClick(v, itemId);
                Uri uri = null;
                // A non-empty link is parsed and opened; if parsing throws, the category view
                // searches by id. Without a link a search runs only when the id is non-empty;
                // otherwise the click does nothing.
                if (!TextUtils.isEmpty(linkUrl)) {
                    try {
                        uri = Uri.parse(linkUrl);
                    } catch (Exception e) {
                        listenerRef.get().navToSearchResult(String.valueOf(itemId), null, null); //处理异常，如果链接不对 搜索
                    }
                    if (uri != null) {
                        Services.getNavigationService().navigate(AppContext.getApplication(), uri);
                    }
                } else if (!TextUtils.isEmpty(itemId)) {
                    listenerRef.get().navToSearchResult(String.valueOf(itemId), null, null);
                }
            }
        };

        // Tags the title view with this item so the item can be read back from the view.
        holder.titleView.setTag(this);
        holder.navView.setOnClickListener(clickListener);
        holder.titleView.setOnClickListener(clickListener);

        // The ranking text and image show only when the entry has a title.
        if (entryTitle != null) {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(entryTitle);
            holder.rankImage.setVisibility(View.VISIBLE);
            // Clicks on the ranking text track the id and open the entry link; without a link the
            // listener is cleared so a recycled view keeps no handler from an earlier item.
            if (entryLink != null) {
                holder.rankText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryTracker.trackBuyRankingClick(v, itemId);
                        Services.getNavigationService().navigate(v.getContext(), Uri.parse(entryLink));
                    }
                });
            } else {
                holder.rankText.setOnClickListener(null);
            }
        } else {
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView titleView;
        public TextView navView;
        public TextView rankText;
        public View rankImage;

        /**
         * Finds the title, marker, ranking text and ranking image views once per holder.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.p_category_snd_cat_name_tv);
            navView = (TextView) view.findViewById(R.id.p_category_snd_cat_nav_tv);
            rankText = (TextView) view.findViewById(R.id.p_category_snd_cat_rank_text);
            rankImage = view.findViewById(R.id.p_category_snd_cat_rank_img);
        }
    }
}
