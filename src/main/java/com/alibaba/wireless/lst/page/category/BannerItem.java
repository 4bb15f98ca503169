/*
 * Renders one optional banner image as a flexible-adapter list item. The item holds a BannerModel,
 * a width in pixels and a tracking parameter. bindViewHolder hides the image when there is no
 * model or image URL. Otherwise it sizes the image from the width, loads the URL, reports an
 * exposure and sets a click handler that reports a click and navigates to the model's link.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.dpl.widgets.LstImageView;

import app.category.mvp.CategoryTracker;
import app.service2.Services;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class BannerItem extends AbstractFlexibleItem<BannerItem.ViewHolder> {

    public BannerModel bannerModel;

    /**
     * Width in pixels that the banner height is derived from; the constructor always sets it, so
     * the default of 0 is only seen before construction finishes.
     */
    public int width = 0;
    /**
     * Passed unchanged to both the exposure and the click tracking calls.
     */
    public String trackParam;

    public BannerItem(BannerModel bannerModel, int width, String trackParam) {
        this.bannerModel = bannerModel;
        this.width = width;
        this.trackParam = trackParam;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_banner;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int i, List list) {
        final BannerModel bannerModel = this.bannerModel;
        if (bannerModel == null || TextUtils.isEmpty(bannerModel.imgUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            // banner height follows the 526:168 image ratio
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            // Multiplying before dividing keeps integer precision: width 1052 gives 168*1052/526 =
            // 336, while dividing first would give 168*(1052/526) only by luck of an exact
            // quotient.
            layoutParams.height = 168 * width / 526;
            holder.image.setLayoutParams(layoutParams);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageUrl(bannerModel.imgUrl);

            holder.image.setTag(bannerModel);
            CategoryTracker.trackBannerExpose(holder.image, bannerModel, trackParam);

            // Each bind replaces the listener on the recycled view, and the new one captures this
            // bind's model; a tap when the link is empty returns before tracking, so it is neither
            // counted nor navigated.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(bannerModel.linkUrl)) {
                        return;
                    }

                    CategoryTracker.trackBannerClick(holder.image, bannerModel, BannerItem.this.trackParam);

                    Services.getNavigationService().navigate(holder.image.getContext(), Uri.parse(bannerModel.linkUrl));
                }
            });
        }
    }

    /**
     * Returns false for every object, this one included, so no two banner items ever compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Looks up the banner image once when the row is inflated, so each bind only touches the
     * cached view.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public LstImageView image;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            image = (LstImageView) view.findViewById(R.id.imageview_banner);
        }
    }

}
