/*
 * Models one entry of the popup "more" menu as a FlexibleAdapter item wrapping a
 * NavigationBarMenu. createViewHolder inflates the row and makes this item its click handler.
 * bindViewHolder shows the menu's image and label and stores the menu as the row's tag. A click
 * first notifies the optional OnMenuItemClickListener, then reads the menu back from the tag,
 * opens its actionUrl through NavigationService and records the click.
 */
package com.alibaba.wireless.lst.page.profile;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.profile.home.track.ClickTracker;
import app.service3.ServiceManager;
import app.service2.NavigationService;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class MoreMenuItem extends BaseFlexibleItem<MoreMenuItem.MereMenuViewHolder> implements View.OnClickListener{

    public OnMenuItemClickListener clickListener = null;

    public NavigationBarMenu menu;

    public static class MereMenuViewHolder extends FlexibleViewHolder {

        public TUrlImageView imageView;

        public TextView labelView;

        public MereMenuViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            if (view != null){
                imageView = (TUrlImageView) view.findViewById(R.id.more_menu_item_image);
                labelView = (TextView) view.findViewById(R.id.more_menu_item_tv);
            }
        }
    }

    public MoreMenuItem(NavigationBarMenu item) {
        menu = item;
    }

    @Override
    public int hashCode() {
        // Delegates to the wrapped menu, so menu must be non-null here, while equals below is
        // plain identity.
        return menu.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before navigation; MoreMenuLayout uses it to dismiss its popup.
        if (clickListener != null) {
            clickListener.onItemClick(view);
        }

        // The tag is set only in bindViewHolder, so an unbound row just notifies the listener. An
        // empty actionUrl or a missing service means nothing opens and nothing is tracked.
        if (view.getTag() != null) {
            NavigationBarMenu menu = (NavigationBarMenu) view.getTag();
            final NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
            if (navigationService != null && !TextUtils.isEmpty(menu.actionUrl)) {
                navigationService.openUri(null, Uri.parse(menu.actionUrl));
                ClickTracker.track(menu.actionUrl);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.profile_layout_more_menu_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MereMenuViewHolder holder, int position, List payloads) {
        // Returns early with the tag left unset, so a later click skips navigation.
        if (holder == null || menu == null) {
            return;
        }
        holder.imageView.setImageUrl(menu.image);
        holder.labelView.setText(menu.label);
        holder.itemView.setTag(menu);
    }

    @Override
    public MereMenuViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        MereMenuViewHolder viewHolder = new MereMenuViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
        // The item that created the holder handles its clicks, whichever menu is bound.
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(View view);
    }

    public void setClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
    }
}
