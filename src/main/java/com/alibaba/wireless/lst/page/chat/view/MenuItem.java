/*
 * Renders one menu entry as a tappable tile in a chat menu grid. The holder rounds the image
 * corners once, when it is created. Binding sets the image URL and label, picks a left or right
 * bubble by position and stores the position in the view tag. A click reads that tag for tracking
 * and posts a ChatActionEvent carrying the label through EventBus2.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import app.lst.chat.ChatTracker;
import app.util3.DisplayUtils;
import app.util3.ScreenUtil2;

import chat.event.ChatActionEvent;

import app.event2.EventBus2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class MenuItem extends AbstractFlexibleItem<MenuItem.MenuItemViewHolder> implements View.OnClickListener {

    public MenuItemModel menuItemModel;

    public MenuItem(MenuItemModel menuItemModel) {
        this.menuItemModel = menuItemModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_menu_item;
    }

    @Override
    public MenuItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MenuItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MenuItemViewHolder holder, int position, List payloads) {
        if (holder == null) {
            return;
        }

        if(menuItemModel != null){
            holder.bind(menuItemModel, position);
            // The tag carries the bind-time position to onClick, which has no other way to learn
            // it.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void onClick(View v) {
        if(menuItemModel == null){
            return;
        }
        // Tracking is skipped when no tag was set; the tag holds an Integer, which the cast
        // unboxes.
        if(v.getTag() != null){
            int position = (int) v.getTag();
            ChatTracker.getInstance().trackInitMenuClick(v, menuItemModel, position);
        }
        // The label, not the type field, is sent as the event's first argument, with the fixed
        // string initMenu as the third argument.
        String type = menuItemModel.label;

        EventBus2.getInstance(v.getContext())
                .post(ChatActionEvent.class, new ChatActionEvent(type, null, "initMenu"));
    }

    public static class MenuItemViewHolder extends FlexibleViewHolder {

        public final TUrlImageView picView;
        public final TextView titleView;
        public RelativeLayout layoutView;


        public MenuItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.picView = view.findViewById(R.id.chat_menu_item_pic);
            // The shape feature is attached to the image view and then given a 4dp radius on all
            // four corners, converted to pixels.
            ImageShapeFeature feature = new ImageShapeFeature();
            picView.addFeature(feature);
            feature.setShape(1);
            feature.setCornerRadius(DisplayUtils.dpToPx(4.0F), DisplayUtils.dpToPx(4.0F), DisplayUtils.dpToPx(4.0F), DisplayUtils.dpToPx(4.0F));

            this.titleView = view.findViewById(R.id.chat_menu_item_title);
            this.layoutView = view.findViewById(R.id.chat_rl_menu_item);
        }

        public void bind(@NonNull MenuItemModel data, int position) {
            if (data instanceof MenuItemModel) {

                this.picView.setImageUrl(data.image);
                this.titleView.setText(data.label);

                // Each tile is fixed at 165 by 48 dp whatever the column width.
                FrameLayout.LayoutParams menuPararms = new FrameLayout.LayoutParams(ScreenUtil2.dpToPx(165), ScreenUtil2.dpToPx(48));

                // Even positions get the left bubble, a 12dp left margin and left gravity; odd
                // positions mirror that on the right, with a 4dp bottom margin either way. In the
                // two-column grid of MenuListMessageItem, positions 0, 2 and 4 fall in the left
                // column and 1, 3 and 5 in the right, so each bubble sits against its outer edge.
                if (position % 2 == 0) {
                    layoutView.setBackgroundResource(R.drawable.bg_chat_welcome_left);
                    menuPararms.setMargins(ScreenUtil2.dpToPx(12), 0, 0, ScreenUtil2.dpToPx(4));
                    menuPararms.gravity = Gravity.LEFT;
                } else {
                    layoutView.setBackgroundResource(R.drawable.bg_chat_welcome_right);
                    menuPararms.setMargins(0, 0, ScreenUtil2.dpToPx(12), ScreenUtil2.dpToPx(4));
                    menuPararms.gravity = Gravity.RIGHT;
                }
                layoutView.setLayoutParams(menuPararms);
            }
        }
    }
}
