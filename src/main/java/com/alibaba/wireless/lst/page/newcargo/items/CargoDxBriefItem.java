/*
 * Supplies the compact cargo row as a DX template item. getTemplateName picks the template,
 * buildDxData turns the attached offerCargo into the JSON the template binds to, and onCargoEvent
 * reacts to the template's favorite toggle. For the native fallback, createFallbackViewHolder and
 * bindFallbackHolder inflate the brief layout and copy the public fields onto it, recomputing
 * colors, tag, divider and checked look on every bind. Taps on the fallback row's title or image
 * open the offer detail page when the item is clickable and has a positive offerId.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import app.event2.EventBus2;
import cargo.dx.config.DxConstants;
import app.component.callback.DataDxItem;
import app.component.callback.TagProvider;
import app.service2.Services;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CargoDxBriefItem extends DataDxItem implements View.OnClickListener, TagProvider {

    public static final int TYPE_GIFT = 1;

    /**
     * Only source of the template data; the remaining public fields are read by the fallback
     * binding and by onClick.
     */
    public OfferCargo offerCargo;

    public String title;
    public String spec;
    public String tag;
    public String status;
    public String imageUrl;
    public String key;
    public long offerId;
    public boolean disabled; // 置灰显示，且不显示选中态
    public boolean giftChecked; // 是否选中赠品
    public int style;
    public boolean clickable; // 是否可点击


    public CargoDxBriefItem() {
        super(null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_brief_item;
    }

    @Override
    public String getTemplateName() {
        // The name comes from DxConstants and not from this item's fields, so every instance uses
        // the same template.
        return DxConstants.getEfficacyCellType();
    }


    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // For example, offerId 0 or any non-clickable item does nothing, while a positive id on a
        // clickable item opens the detail route with that id.
        if (offerId > 0 && clickable) {
            Services.getNavigationService().navigate(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
        }
    }

    @Override
    public String getTag() {
        return "-1";
    }

    @Override
    public JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position) {
        // Serializes offerCargo to a JSON string and parses it back, which gives a new JSONObject
        // built from the bean's properties on each call; changes made to that object do not reach
        // offerCargo.
        return JSON.parseObject(JSON.toJSONString(offerCargo));
    }

    @Override
    public void onCargoEvent(CargoDxEvent cargoDxEvent, Context context) {
        // Acts only on the favorite event, and only when the root view has data; other events and
        // roots without data are ignored.
        if (cargoDxEvent.getRuntimeContext().getRootView() != null &&
                cargoDxEvent.getRuntimeContext().getRootView().getData() != null &&
                "set_favorite_event".equals(cargoDxEvent.getEventName())) {
            JSONObject jsonObject = cargoDxEvent.getRuntimeContext().getRootView().getData();
            List<String> idList = new ArrayList<>();
            // The id and the flag are read as strings from the template data, not from this item's
            // fields.
            idList.add(jsonObject.getString("offerId"));
            // Only the exact string true counts as collected; a missing flag or any other value
            // gives false, which makes markInvalid true. For example, isSetted true posts
            // markInvalid false for that single offerId.
            boolean collect = "true".equals(jsonObject.getString("isSetted"));
            NewCargoPresenter.CollectEvent collectEvent = new NewCargoPresenter.CollectEvent();
            collectEvent.cartIds = idList;
            collectEvent.markInvalid = !collect;
            EventBus2.getInstance((Object) NewCargoPresenter.CollectEvent.class).post(NewCargoPresenter.CollectEvent.class, collectEvent);
        }
    }

    @Override
    public FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindFallbackHolder(FlexibleAdapter adapter, FlexibleViewHolder viewHolder, int position, List payloads) {
        // The cast holds only for holders made by createFallbackViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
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
        // A null url clears the previous picture on a recycled row.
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
        // Gift rows hide the divider with INVISIBLE, which keeps its space so the row height stays
        // the same.
        if (style == TYPE_GIFT) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            // Each branch sets all four margins, clearing whatever a recycled holder kept. A tag
            // shifts the divider 35dp to the right, and the top margin stays 10dp. The cast
            // requires the divider's parent to be a RelativeLayout.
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
        // A disabled item never shows the checked icon or background, whatever giftChecked says.
        if (giftChecked && !disabled) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.giftRow.setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
        } else {
            holder.checkedView.setVisibility(View.GONE);
            holder.giftRow.setBackgroundDrawable(null);
        }
        // Rebinding points the listeners at this item, so a recycled holder routes taps to the
        // item it now shows.
        holder.titleView.setOnClickListener(this);
        holder.imageView.setOnClickListener(this);
    }

    /**
     * Holds the fallback row's child views, looked up once per inflated layout.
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
            super (view, adapter);
            titleView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_title);
            specView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_spec);
            statusView = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_status);
            // Taken before any bind alters them, these are the layout's own colors, restored for
            // non-clickable rows.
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
