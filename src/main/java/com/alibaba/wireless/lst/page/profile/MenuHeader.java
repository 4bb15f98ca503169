/*
 * List item that renders the header of one MenuGroup: a container holding a title, a subtitle and
 * an arrow, colored from the header's color strings with the color_333333 resource passed as the
 * default. bindViewHolder fills these views on every bind and installs a click listener that opens
 * header.link through NavigationService and records it with ClickTracker. hasLink controls both
 * the arrow's visibility and whether a tap navigates, so a header without a link shows no arrow
 * and does nothing when tapped. ViewHolder looks up its four views by id once, when it is created.
 */
package com.alibaba.wireless.lst.page.profile;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import app.profile.home.ColorUtils;
import app.profile.home.track.ClickTracker;
import app.service2.NavigationService;
import app.service3.ServiceManager;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class MenuHeader extends BaseFlexibleItem<MenuHeader.ViewHolder> {

    /**
     * Must be non-null: hasLink and bindViewHolder read its header without checking it.
     */
    public MenuGroup menuGroup;

    public MenuHeader(MenuGroup menuGroup) {
        this.menuGroup = menuGroup;
    }

    /**
     * A null header, a null link and an empty link all count as no link.
     */
    public final boolean hasLink() {
        return menuGroup.header != null && !TextUtils.isEmpty(menuGroup.header.link);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_item_menu_header;
    }

    /**
     * Inflated with attachToRoot false, leaving attachment to the RecyclerView.
     */
    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater,
                                       ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position,
                               List payloads) {

        // Captured in a final local so the click listener opens the link of the header that was
        // bound.
        final MenuGroup.MenuHeader header = menuGroup.header;

        // With no header the container is hidden and the block below is skipped, so the views keep
        // whatever they showed before.
        ViewHolder.getHeaderContainer(holder).setVisibility(header != null && header.hashCode() != 0 ? View.VISIBLE : View.GONE);
        if (header != null) {
            // A null or empty title binds as "", so a recycled holder does not keep old text.
            ViewHolder.getTitleView(holder).setText(TextUtils.isEmpty(header.title) ? "" : header.title);
            // The resource color is passed as parseColorOrDefault's default for titleColor.
            ViewHolder.getTitleView(holder)
                .setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.titleColor,
                    holder.getContentView().getResources().getColor(R.color.color_333333)));

            ViewHolder.getSubtitleView(holder).setText(TextUtils.isEmpty(header.subtitle) ? "" : header.subtitle);
            ViewHolder.getSubtitleView(holder)
                .setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.subtitleColor,
                    holder.getContentView().getResources().getColor(R.color.color_333333)));

            //如果link为空，则不显示追加视图
            ViewHolder.getArrowView(holder).setVisibility(hasLink() ? View.VISIBLE : View.GONE);
            // The arrow takes subtitleColor; it has no color field of its own.
            ViewHolder.getArrowView(holder)
                .setTextColor(ColorUtils.parseColorOrDefault(menuGroup.header.subtitleColor,
                    holder.getContentView().getResources().getColor(R.color.color_333333)));
            // Set on every bind, replacing the listener left by any earlier bind of this holder.
            ViewHolder.getHeaderContainer(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationService navService = ServiceManager
                            .getOrCreate(NavigationService.class);
                    // The link is checked again at tap time, so the container stays clickable but
                    // does nothing without a link.
                    if (canOpenLink(MenuHeader.this)) {
                        navService.openUri(null, Uri.parse(header.link));
                        // Tracking runs only for links that passed the check, after navigation is
                        // requested.
                        ClickTracker.track(header.link);
                    }

                }
            });
        }
    }

    /**
     * Static wrapper that delegates to hasLink on the given item.
     */
    public static boolean canOpenLink(MenuHeader menuHeader) {
        return menuHeader.hasLink();
    }

    /**
     * Equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        // Identity equality: two headers built from the same group still count as different items.
        return this == o;
    }

    /**
     * The static getters return the views cached by the constructor.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public ViewGroup headerContainer;
        public TextView titleView;
        public TextView subtitleView;
        public TextView arrowView;

        public static ViewGroup getHeaderContainer(ViewHolder holder) {
            return holder.headerContainer;
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubtitleView(ViewHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getArrowView(ViewHolder holder) {
            return holder.arrowView;
        }

        /**
         * Each lookup is done once here; a layout without one of these ids leaves that field null.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            headerContainer = (ViewGroup) view.findViewById(R.id.profile_menu_group_head);
            titleView = (TextView) view.findViewById(R.id.profile_menu_group_head_title);
            subtitleView = (TextView) view.findViewById(R.id.profile_menu_group_head_subtitl);
            arrowView = (TextView) view.findViewById(R.id.profile_menu_group_head_arrow_right);
        }
    }
}
