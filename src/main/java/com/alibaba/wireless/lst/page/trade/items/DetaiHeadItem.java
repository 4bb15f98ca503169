/*
 * Binds the header of the order detail page. It shows the order status and an optional top tip
 * whose text is built from a format string and parameters. A share button appears only when
 * deep-mix prefetching is off, and a back button finishes the hosting activity. All of its content
 * comes from the GroupOrderModel passed to the constructor.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupPromotionInfo;

import app.trade.orderdetail.OrderShareHelper;
import app.tracking2.PageTracker;
import app.util3.NullableHolder;
import app.prefetch.PrefetchManager;
import app.text.spans.PromotionTextBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class DetaiHeadItem extends AbstractFlexibleItem<DetaiHeadItem.ChildViewHolder> {

    /**
     * Required non-null by the constructor; every bind reads from it.
     */
    public final GroupOrderModel model;

    public DetaiHeadItem(GroupOrderModel model) {
        NullableHolder.checkNotNull(model);
        this.model = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_detail_header;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List list) {
        holder.statusText.setText(model.statusText);
        OrderGroupPromotionInfo orderGroupPromotionInfo = model.orderGroupPromotionInfo;
        // 顶部tips
        if (null != orderGroupPromotionInfo
                && null != orderGroupPromotionInfo.topTipsInfo
                && null != orderGroupPromotionInfo.topTipsInfo.title) {
            holder.topTipsTitle.setVisibility(View.VISIBLE);
            OrderGroupPromotionInfo.TopTipsInfo topTipsInfo = orderGroupPromotionInfo.topTipsInfo;
            if (null != topTipsInfo.title) {
                String format = topTipsInfo.title.format;
                JSONArray params = topTipsInfo.title.params;
                // Builds styled text from the title's format and params; a null result falls back
                // to the plain desc.
                SpannableStringBuilder text = PromotionTextBuilder.buildText(holder.itemView.getContext(), format, "", "", params, "", "");
                if (null == text) {
                    holder.topTipsTitle.setText(topTipsInfo.desc);
                } else if (!TextUtils.isEmpty(topTipsInfo.desc)) {
                    // Concatenating with a string literal turns a null desc into text, though the
                    // isEmpty check above already excludes null here.
                    String desc = "" + topTipsInfo.desc;
                    text.append(desc);
                    // The span covers only the appended desc: with built text of length 3 and desc
                    // "xy", the span runs from 3 to 5.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("")), text.length() - desc.length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.topTipsTitle.setText(text);
                } else {
                    holder.topTipsTitle.setText(text);
                }
            }
        } else {
            holder.topTipsTitle.setVisibility(View.GONE);
        }

        // When deep mix is enabled the button is hidden and its listener dropped, so a reused
        // header cannot still share.
        if (!PrefetchManager.getInstance().isDeepMixEnabled()) {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderShareHelper.shareOrder(v.getContext(), model);
                    // After sharing, a click hit is sent under the order detail page name with a
                    // fixed control name and spm value.
                    PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_OrderDetail");
                    builder.setControlName("Share");
                    builder.setSpm("a26eq.10297006.Share.1");
                    builder.send2();
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
            holder.shareButton.setOnClickListener(null);
        }

        // The view's context is cast to Activity, so this header must be inflated within an
        // activity context.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).finish();
            }
        });
    }

    /**
     * Identity equality keeps each header instance distinct for the adapter.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the item instance that
     * created it.
     */
    public class ChildViewHolder extends FlexibleViewHolder {

        public final TextView statusText;
        public final TextView topTipsTitle;
        public final LstImageView shareButton;
        public final View backButton;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            statusText = (TextView) view.findViewById(R.id.text_order_status);
            topTipsTitle = (TextView) view.findViewById(R.id.top_tips_title);
            shareButton = (LstImageView) view.findViewById(R.id.order_detail_share);
            backButton = view.findViewById(R.id.id_back);
        }

    }

}
