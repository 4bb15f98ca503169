/*
 * Renders one compact product row in a flexible-adapter list and opens the product detail page
 * when its title or image is tapped. The caller fills the public fields, and bindViewHolder copies
 * them onto the views the ViewHolder looked up once at inflation. The ViewHolder also saves the
 * layout's own title and status colors before any bind changes them, so a reused row can be put
 * back to them. onClick checks offerId and clickable when the tap happens, not when the row is
 * bound.
 */
package com.alibaba.wireless.lst.page.cargo.items;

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

import app.cargo.freight.Titled;
import app.service2.Services;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Sectionable under a CargoGroupHeaderItem, but the constructor passes no header.
 */
public class CargoBriefItem extends BaseSectionableItem<CargoBriefItem.ViewHolder, CargoGroupHeaderItem> implements View.OnClickListener, Titled {

    static {
        ScreenUtil2.dpToPx(50);
    }

    /**
     * Key compared by equals; it must be non-null on the item whose equals is called, since it is
     * dereferenced without a check.
     */
    public String itemKey;

    /**
     * When clickable, greys the title and status; it also hides the checked mark and background
     * even if checked is true.
     */
    public boolean disabled;

    /**
     * Value 1 hides the divider but keeps its space (INVISIBLE); any other value shows it, with
     * margins chosen by tag.
     */
    public int layoutType;

    public boolean checked;

    /**
     * Product id appended as the query parameter of the detail route; zero or negative values make
     * taps do nothing.
     */
    public long offerId;

    public String status;

    public String title;

    public String imageUrl;

    public String spec;

    /**
     * Shown in tagView when non-null; a non-null tag also indents the divider's left margin.
     */
    public String tag;

    /**
     * 特殊处理，是否能点击
     */
    public boolean clickable;

    public CargoBriefItem() {
        super(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CargoBriefItem)) {
            return false;
        }
        // Two rows with the same itemKey compare equal whatever their other fields hold.
        return itemKey.equals(((CargoBriefItem) o).itemKey);
    }

    @Override
    public void onClick(View v) {
        // Both guards read the current fields at tap time, so a change to offerId or clickable
        // after binding applies without a rebind.
        if (offerId <= 0) {
            return;
        }
        if (!clickable) {
            return;
        }
        Services.getNavigationService().navigate(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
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
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.statusView.setText(status);

        // Clickable items get a color by their disabled state; non-clickable ones get back the
        // layout's original colors.
        if(clickable && !disabled){
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.statusView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        } else if(clickable && disabled){
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
            holder.statusView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
        } else {
            // Holders are recycled, so without restoring the saved colors a row could keep the
            // dark or grey color of the item it last showed.
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.statusView.setTextColor(holder.defaultStatusColors);
        }
        holder.specView.setText(spec);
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
        // Every branch sets visibility, and both margin branches set all four margins, so a
        // recycled holder never keeps the other case's divider.
        if (layoutType == 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            if (tag != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                // With a tag the left margin is 50 − 15 = 35 dp, converted to pixels; the top
                // margin is 10 dp in both cases.
                layoutParams.setMargins(ScreenUtil2.dpToPx(50 - 15), ScreenUtil2.dpToPx(10), 0, 0);
                holder.divider.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                layoutParams.setMargins(0, ScreenUtil2.dpToPx(10), 0, 0);
                holder.divider.setLayoutParams(layoutParams);
            }

        }
        // The check mark and checked background appear only for checked and not disabled;
        // otherwise the background is cleared to none.
        if(checked && !disabled){
            holder.checkedImage.setVisibility(View.VISIBLE);
            holder.giftLayout.setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
        }else{
            holder.checkedImage.setVisibility(View.GONE);
            holder.giftLayout.setBackgroundDrawable(null);
        }
        // Only the title and image get the listener, so taps elsewhere on the row don't navigate;
        // the item itself is the listener.
        holder.titleView.setOnClickListener(this);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        // Returns the fixed string "-1" for Titled, not a value from the item's fields.
        return "-1";
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView specView;

        public TextView titleView;

        public TextView statusView;

        public LstImageView imageView;

        public TextView tagView;

        public View divider;

        public ImageView checkedImage;

        public RelativeLayout giftLayout;

        /**
         * Captured in the constructor before any bind sets a color, so they hold the layout's own
         * color state lists.
         */
        private ColorStateList defaultTitleColors;

        private ColorStateList defaultStatusColors;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.p_cargo_gift_detail_item_title);
            specView = (TextView) itemView.findViewById(R.id.p_cargo_gift_detail_item_spec);
            statusView = (TextView) itemView.findViewById(R.id.p_cargo_gift_detail_item_status);
            defaultTitleColors = titleView.getTextColors();
            defaultStatusColors = statusView.getTextColors();
            tagView = (TextView) itemView.findViewById(R.id.p_cargo_gift_detail_item_tag);
            imageView = (LstImageView) itemView.findViewById(R.id.p_cargo_gift_detail_item_img);
            giftLayout = (RelativeLayout) itemView.findViewById(R.id.p_cargo_gift_item_rl);
            divider = itemView.findViewById(R.id.p_cargo_brief_divider);
            checkedImage = (ImageView) itemView.findViewById(R.id.p_cargo_gift_item_checked_img);
        }
    }
}
