/*
 * Binds a list of raw JSON items to category rows of two kinds: offers and property filters.
 * getDefaultViewType reads each item's itemType to pick a resource id, onCreateItemViewHolder
 * turns that id into the matching holder, and onBindItemViewHolder converts the JSON into a typed
 * model for that holder. The seenKeys and clickedIds lists come from the caller and are shared
 * with it; they are appended to here and in OfferViewHolder as rows are bound and tapped.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.category.widget.PureRecyclerView;
import com.alibaba.wireless.lst.page.category.R;

import app.category.mvp.CategoryTracker;

import java.util.List;

public class CategoryOfferListAdapter extends PureRecyclerView.PureAdapter<JSONObject> {
    public Context context;
    public List<JSONObject> items;
    public boolean enabled = false;
    /**
     * Caller-owned list of "itemType:id" keys for rows bound at least once, without duplicates and
     * capped at 1000 entries.
     */
    public List<String> seenKeys;
    public List<String> clickedIds;
    public PropertyViewHolder.OnPropertySelectedListener listener;

    public CategoryOfferListAdapter(Context context, List<String> seenKeys, List<String> clickedIds, PropertyViewHolder.OnPropertySelectedListener listener) {
        this.context = context;
        this.seenKeys = seenKeys;
        this.clickedIds = clickedIds;
        this.listener = listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<JSONObject> items) {
        this.items = items;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder is bound inside a try block, so a row whose JSON fails to convert is hidden
        // instead of crashing, and its key is not recorded.
        JSONObject item = getItem(position);
        viewHolder.itemView.setVisibility(View.VISIBLE);

        String key = null;
        try {
            if (viewHolder instanceof OfferViewHolder) {
                OfferViewHolder holder = (OfferViewHolder) viewHolder;
                // Round-tripping through a JSON string turns the untyped item into an Offer, and
                // originItem keeps the raw object alongside it.
                Offer offer = JSON.parseObject(JSON.toJSONString(item), Offer.class);
                offer.originItem = item;
                holder.bind(offer, position, enabled, items);
                // For example, itemType "OFFER" and id "42" give the key "OFFER:42".
                key = item.getString("itemType") + ":" + item.getString("id");
            } else if (viewHolder instanceof PropertyViewHolder) {
                PropertyViewHolder holder = (PropertyViewHolder) viewHolder;
                holder.bind(JSON.parseObject(JSON.toJSONString(item), PropertyModel.class), position, listener);
                key = item.getString("itemType") + ":" + item.getString("id");
            }
        } catch (Exception ex) {
            // Hide the row so a recycled holder does not show or open the previous item.
            viewHolder.itemView.setVisibility(View.GONE);
        }

        // Duplicates are skipped and the list stops growing at 1000 keys, which also bounds the
        // linear contains() scan.
        if (seenKeys != null && !TextUtils.isEmpty(key) && seenKeys.size() < 1000 && !seenKeys.contains(key)) {
            seenKeys.add(key);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The view type is the resource id returned by getDefaultViewType, not a small index.
        if (viewType == R.id.id_category_list_item_offer) {
            return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.new_component_recycle_item_offer, parent, false), clickedIds, CategoryTracker.pageId);
        } else if (viewType == R.id.id_category_list_item_property) {
            return new PropertyViewHolder(LayoutInflater.from(context).inflate(R.layout.category_list_item_property, parent, false));
        } else {
            // Unknown item types get an empty FrameLayout, and the anonymous subclass is needed
            // because RecyclerView.ViewHolder is abstract. Binding leaves such rows visible but
            // records no key.
            return new RecyclerView.ViewHolder(new FrameLayout(context)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    @Override
    public int getDefaultViewType(int position) {
        JSONObject item = getItem(position);
        if (item != null) {
            // Calling equals on the literal keeps a missing itemType from throwing, and such items
            // fall through to the superclass view type.
            if (("OFFER").equals(item.getString("itemType"))) {
                return R.id.id_category_list_item_offer;
            } else if (("PROPERTY").equals(item.getString("itemType"))) {
                return R.id.id_category_list_item_property;
            }
        }
        return super.getDefaultViewType(position);
    }
}
