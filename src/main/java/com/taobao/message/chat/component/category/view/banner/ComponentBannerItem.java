/*
 * A list-item component that renders banner rows. getItemViewType reserves one view type from the
 * helper the first time it is asked. onCreateViewHolder inflates a banner row for each holder.
 * onBindViewHolder loads the image from the item's "view.imageUrl" entry and sets a click handler
 * that opens "view.actionUrl" through Nav. getUIView returns null, so the component only supplies
 * list rows.
 */
package com.taobao.message.chat.component.category.view.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.kit.util.Env;

/**
 * Use for banner.
 *
 */
@ExportComponent(name = ComponentBannerItem.NAME, preload = true, register = true)
public class ComponentBannerItem extends AbsComponent<Object>
    implements IComponentizedListItem<ItemViewObject, Object> {
    public static final String NAME = "component.message.category.banner";
    /**
     * -1 means no type has been allocated yet. The first getItemViewType call replaces it, and
     * later calls reuse it, so every banner row shares one view type.
     */
    public int mType = -1;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }

    @Override
    public int getItemViewType(ItemViewObject t, @NonNull ItemViewTypeHelper helper) {
        if (mType < 0) {
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BannerViewHolder(inflater.inflate(R.layout.msgcenter_router_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject item, int position) {
       BannerViewHolder bannerViewHolder = (BannerViewHolder)holder;
        // A missing imageUrl falls back to an empty string.
        bannerViewHolder.mImageView.setImageUrl(ObjectUtil.toString(item.data.get(
                "view.imageUrl"), ""));
           // The listener is replaced on every bind, so a recycled holder opens the URL of the
           // item it currently shows. The URL is read from the item's data when the tap happens,
           // not when the row is bound.
           bannerViewHolder.mImageView.setOnClickListener(view -> {
               String actionUrl = ObjectUtil.toString(item.data.get(
                       "view.actionUrl"), null);
               // The null default plus this check mean a banner without an actionUrl does nothing
               // when tapped.
               if (!TextUtils.isEmpty(actionUrl)) {
                   Nav.from(Env.getApplication()).toUri(actionUrl);
               }
           });
    }

}
