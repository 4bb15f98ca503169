/*
 * Binds a menu group's header as a list row with a title, subtitle, description and arrow, each
 * coloured from the header's own colour strings with a fixed fallback colour. The whole header
 * container is hidden when the group has no header or the header's hashCode is zero. When the
 * header has a non-empty link, the arrow is shown. A tap then posts an IndexedLabel with that link
 * and the header's hashCode on the event bus and records a click; otherwise taps do nothing. As
 * with the bar item, the group's anchor is the label.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import app.profile.home.ColorUtils;
import app.profile.menu.IndexedLabel;
import app.profile.menu.ItemLabelProvider;
import app.profile.home.track.ClickTracker;
import app.event2.EventBus2;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class NewMenuHeader extends BaseFlexibleItem<NewMenuHeader.ViewHolder> implements ItemLabelProvider {

    /**
     * Supplies both the header shown here and the anchor label; getLabel returns an empty string
     * when it is null.
     */
    public MenuGroup menuGroup;

    public NewMenuHeader(MenuGroup menuGroup) {
        this.menuGroup = menuGroup;
    }

    @Override
    public String getLabel() {
        return this.menuGroup == null ? "" : this.menuGroup.anchor;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_item_menu_header_new;
    }

    @Override
    public ViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List list) {
        final MenuGroup.MenuHeader menuHeader = menuGroup.header;
        // Visibility is set before the null check, so a recycled view that showed an earlier
        // header is hidden again when this group's header is missing.
        ViewHolder.getContainer(holder).setVisibility(menuHeader == null || menuHeader.hashCode() == 0 ? View.GONE : View.VISIBLE);
        if(menuHeader != null) {
            // Null or empty fields are written as an empty string, which clears text left over
            // from the previous binding of this holder.
            ViewHolder.getTitleView(holder).setText(TextUtils.isEmpty(menuHeader.title) ? "" : menuHeader.title);
            ViewHolder.getTitleView(holder).setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.titleColor,
                holder.getContentView().getResources().getColor(R.color.color_333333)));
            ViewHolder.getSubtitleView(holder).setText(TextUtils.isEmpty(menuHeader.subtitle) ? "" : menuHeader.subtitle);
            ViewHolder.getSubtitleView(holder).setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.subtitleColor,
                holder.getContentView().getResources().getColor(R.color.color_333333)));
            // The arrow uses the same hasLink test as the click handler, so it appears exactly
            // when a tap can navigate.
            ViewHolder.getArrowView(holder).setVisibility(!hasLink() ? View.GONE : View.VISIBLE);
            ViewHolder.getArrowView(holder).setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.subtitleColor,
                holder.getContentView().getResources().getColor(R.color.color_333333)));
            // Each bind installs a new listener that replaces the previous one. It checks
            // linkability again at tap time and posts the link of the header captured in this
            // binding.
            ViewHolder.getContainer(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLinkable(NewMenuHeader.this)) {
                        EventBus2.getDefault().post(IndexedLabel.class, new IndexedLabel(menuHeader.link, menuHeader.hashCode()));
                        ClickTracker.track(menuHeader.link);
                    }
                }
            });
            ViewHolder.getDescView(holder).setText(TextUtils.isEmpty(menuHeader.desc) ? "" : menuHeader.desc);
            ViewHolder.getDescView(holder).setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.desc,
                holder.getContentView().getResources().getColor(R.color.color_DF985D)));
        }
    }


    /**
     * Static form of hasLink, called from the click listener.
     */
    public static boolean isLinkable(NewMenuHeader header) {
        return header.hasLink();
    }

    /**
     * True only when the group has a header whose link is neither null nor empty.
     */
    public final boolean hasLink() {
        MenuGroup.MenuHeader header = menuGroup.header;
        return header != null && !TextUtils.isEmpty(header.link);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to itself.
        return this == o;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        /**
         * Views are looked up once per inflated layout; the static getters below only return them.
         */
        public ViewGroup container;
        public TextView titleView;
        public TextView subtitleView;
        public TextView arrowView;
        public TextView descView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            container = (ViewGroup) view.findViewById(R.id.profile_menu_group_head);
            titleView = (TextView) view.findViewById(R.id.profile_menu_group_head_title);
            subtitleView = (TextView) view.findViewById(R.id.profile_menu_group_head_subtitl);
            arrowView = (TextView) view.findViewById(R.id.profile_menu_group_head_arrow_right);
            descView = (TextView) view.findViewById(R.id.profile_menu_group_head_desc);
        }

        public static TextView getSubtitleView(ViewHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getArrowView(ViewHolder holder) {
            return holder.arrowView;
        }

        public static TextView getDescView(ViewHolder holder) {
            return holder.descView;
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static ViewGroup getContainer(ViewHolder holder) {
            return holder.container;
        }
    }

}
