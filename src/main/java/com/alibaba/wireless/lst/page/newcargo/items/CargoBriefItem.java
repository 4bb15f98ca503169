/*
 * Describes one compact cargo row in a FlexibleAdapter list. The caller fills the public fields,
 * createViewHolder inflates the brief layout and caches its child views in ViewHolder, and
 * bindViewHolder copies the fields onto those views on every bind. Text colors, tag visibility,
 * divider margins and the checked gift look are all recomputed from the fields each time, so a
 * recycled holder keeps nothing from the row it showed before. Taps on the title or image reach
 * onClick, which opens the offer detail page when the item is clickable and has a positive
 * offerId.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.category.R;

import app.component.callback.TagProvider;
import app.service2.Services;
import app.util3.ScreenUtil2;

import app.adapter.items.BaseSectionableItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CargoBriefItem extends AbstractFlexibleItem<CargoBriefItem.ViewHolder> implements View.OnClickListener, TagProvider {
    /**
     * Value of style that marks a gift row; bindViewHolder hides the divider for it.
     */
    public static final int TYPE_GIFT = 1;

    // 类加载时调用一次 dp 换算，结果未使用
    static {
        ScreenUtil2.dpToPx(50);
    }

    public String title;
    public String spec;
    public String tag;
    public String status;
    public String imageUrl;
    /**
     * Identity used by equals; it must be non-null on any item that gets compared.
     */
    public String key;
    /**
     * Only values above zero let onClick navigate.
     */
    public long offerId;
    public boolean disabled; // 置灰显示，且不显示选中态
    public boolean giftChecked; // 是否选中赠品
    /**
     * Compared against TYPE_GIFT; any other value gets a visible divider.
     */
    public int style;
    public boolean clickable; // 是否可点击


    public CargoBriefItem() {
        super();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_brief_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.statusView.setText(status);
        // Clickable items get a color by their disabled state; non-clickable ones get back the
        // layout's original colors.
        if (clickable && !disabled) {
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.statusView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        } else if (clickable && disabled) {
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
            holder.statusView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
        } else {
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.statusView.setTextColor(holder.defaultStatusColors);
        }
        holder.specView.setText(spec);
        // A null url clears the image view, so a recycled row does not keep the previous picture.
        if (imageUrl != null) {
            holder.imageView.setImageUrl(imageUrl);
        } else {
            holder.imageView.setImageUrl(null);
        }
        if (tag != null) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(tag);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // Gift rows use INVISIBLE rather than GONE, so the divider still takes its space and the
        // row height does not change.
        if (style == TYPE_GIFT) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            // Both branches set all four margins, so a recycled row never keeps margins from an
            // earlier bind. With a tag the divider is indented 35dp from the left, without one it
            // starts at 0, and the top margin is 10dp in both cases. The cast needs the divider to
            // sit inside a RelativeLayout.
            if (tag != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dividerView
                        .getLayoutParams();
                layoutParams.setMargins(ScreenUtil2.dpToPx(35), ScreenUtil2.dpToPx(10), 0, 0);
                holder.dividerView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dividerView
                        .getLayoutParams();
                layoutParams.setMargins(0, ScreenUtil2.dpToPx(10), 0, 0);
                holder.dividerView.setLayoutParams(layoutParams);
            }
        }
        // Disabled wins over giftChecked: a disabled item shows neither the check icon nor the
        // checked background, even when giftChecked is true.
        if (giftChecked && !disabled) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.giftRow.setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
        } else {
            holder.checkedView.setVisibility(View.GONE);
            holder.giftRow.setBackgroundDrawable(null);
        }
        // The listeners are reset to this item on each bind, so a recycled holder reports clicks
        // to the item it now shows.
        holder.titleView.setOnClickListener(this);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CargoBriefItem) {
            return key.equals(((CargoBriefItem) o).key);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // For example, offerId 0 or a non-clickable item does nothing, while offerId 12345 on a
        // clickable item opens the detail route carrying that id.
        if (offerId > 0 && clickable) {
                Services.getNavigationService().navigate(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
        }
    }

    @Override
    public String getTag() {
        return "-1";
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView titleView;
        public TextView statusView;
        public TextView specView;
        public LstImageView imageView;
        public TextView tagView;
        public View dividerView;
        public RelativeLayout giftRow;
        public ImageView checkedView;

        private ColorStateList defaultTitleColors;

        private ColorStateList defaultStatusColors;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_title);
            specView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_spec);
            statusView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_status);
            // Captured right after lookup and before any bind changes them, so these hold the
            // layout's own colors that non-clickable rows fall back to.
            defaultTitleColors = titleView.getTextColors();
            defaultStatusColors = statusView.getTextColors();
            tagView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_tag);
            imageView = (LstImageView) view.findViewById(R.id.p_cargo_gift_detail_item_img);
            giftRow = (RelativeLayout) view.findViewById(R.id.p_cargo_gift_item_rl);
            dividerView = view.findViewById(R.id.p_cargo_brief_divider);
            checkedView = (ImageView) view.findViewById(R.id.p_cargo_gift_item_checked_img);
        }
    }
}
