/*
 * Shows up to three brand logos in one list row and handles taps on them. The item keeps three
 * Brand values, a logo size in pixels, a keyword, an enabled flag and a weak reference to a
 * CategoryView. bindViewHolder runs bindBrand for each slot, which hides a slot with no brand or
 * logo and otherwise sizes it, loads the logo, reports an exposure and installs a click handler. A
 * tap reports a click, then opens the brand's link or, with no usable link, asks the CategoryView
 * for a search result.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.dpl.widgets.LstImageView;

import app.category.mvp.CategoryTracker;
import app.category.mvp.CategoryView;
import app.service2.Services;
import app.util3.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class BrandItem extends AbstractFlexibleItem<BrandItem.ViewHolder> {

    public final int logoSize;
    /**
     * Read when a tap happens, not at bind time: when false the search fallback passes an empty
     * string instead of keyword.
     */
    public boolean enabled = true;
    public String keyword;
    /**
     * The weak reference does not keep the view reachable; once it is cleared, taps on the logos
     * do nothing.
     */
    public WeakReference<CategoryView> navigator;
    /**
     * Any of these may be null; bindBrand then hides the matching slot.
     */
    public Brand brand1, brand2, brand3;

    public BrandItem(String keyword, CategoryView navigator, int brandLogoSize, Brand brand1, Brand brand2, Brand brand3) {
        this.keyword = keyword;
        this.navigator = new WeakReference<>(navigator);
        this.logoSize = brandLogoSize;

        this.brand1 = brand1;
        this.brand2 = brand2;
        this.brand3 = brand3;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_brand_lo;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int i, List list) {
        bindBrand(holder.image1, brand1);
        bindBrand(holder.image2, brand2);
        bindBrand(holder.image3, brand3);
    }

    /**
     * Only a null brand or a null logo hides the slot; an empty logo string still leaves it
     * visible and bound.
     */
    public final void bindBrand(final LstImageView image, final Brand brand) {
        if (brand == null || brand.brandLogo == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            // Params are replaced only when the width differs, so a recycled view already at
            // logoSize avoids another layout request; height is set alongside width and is not
            // checked on its own.
            if (layoutParams.width != logoSize) {
                layoutParams.width = logoSize;
                layoutParams.height = logoSize;
                image.setLayoutParams(layoutParams);
            }
            image.setTag(brand);
            CategoryTracker.trackBrandExpose(image, brand);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageUrl(brand.brandLogo);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is looked up on each tap; if it is gone, the tap is neither tracked
                    // nor handled.
                    CategoryView categoryView = navigator.get();
                    if (categoryView == null) {
                        return;
                    }

                    CategoryTracker.trackBrandClick(image, brand);

                    // without a link, fall back to a search for the brand
                    if (TextUtils.isEmpty(brand.linkUrl)) {
                        categoryView.navToSearchResult(enabled ? keyword : "", brand.id, null);
                    } else {
                        Uri linkUri = null;
                        // If parsing throws, the search fallback runs and linkUri stays null, so
                        // the navigation below is skipped and exactly one of the two paths fires.
                        try {
                            linkUri = Uri.parse(brand.linkUrl);
                        } catch (Exception e) {
                            categoryView.navToSearchResult(enabled ? keyword : "", brand.id, null);
                        }

                        if (linkUri != null) {
                            // Navigation is started with the application context, not the image's
                            // own context.
                            Services.getNavigationService().navigate(AppContext.getApplication(), linkUri);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false for every object, this one included, so no two brand rows compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Finds the three logo slots once and gives each one that is present the default offer
     * drawable as its placeholder foreground.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public LstImageView image1;
        public LstImageView image2;
        public LstImageView image3;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            image1 = (LstImageView) view.findViewById(R.id.imageview_brand1);
            image2 = (LstImageView) view.findViewById(R.id.imageview_brand2);
            image3 = (LstImageView) view.findViewById(R.id.imageview_brand3);

            if (image1 != null) {
                image1.setPlaceHoldForeground(ContextCompat.getDrawable(image1.getContext(), R.drawable.default_offer));
            }
            if (image2 != null) {
                image2.setPlaceHoldForeground(ContextCompat.getDrawable(image2.getContext(), R.drawable.default_offer));
            }
            if (image3 != null) {
                image3.setPlaceHoldForeground(ContextCompat.getDrawable(image3.getContext(), R.drawable.default_offer));
            }
        }
    }

}
