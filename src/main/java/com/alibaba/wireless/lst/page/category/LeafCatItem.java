/*
 * Shows a row of up to three leaf categories, each column with an image, name, optional subtitle
 * and click navigation. The constructor copies the display fields of each non-null model into its
 * column's fields. bindViewHolder passes each column's fields to bindColumn, which sizes the views
 * to itemSize, fills them and wires the click. A click reports tracking, then opens the column's
 * link or, without a usable link, asks the category view for a search by id. Rows compare by their
 * three ids.
 */
package com.alibaba.wireless.lst.page.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;

import app.category.mvp.CategoryTracker;
import app.category.mvp.CategoryView;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class LeafCatItem extends BaseFlexibleItem<LeafCatItem.ViewHolder> {
    /**
     * Per-column tracking values, empty until setTrackParams replaces them; bindColumn passes each
     * one to the show tracker of its column.
     */
    public String trackParam1 = "";
    public String trackParam2 = "";
    public String trackParam3 = "";
    /**
     * Held weakly so the row does not keep the category view alive; clicks do nothing once it has
     * been collected.
     */
    public WeakReference<CategoryView> listenerRef;
    /**
     * Width in pixels given to each column's name, subtitle and image; the image is also made this
     * tall.
     */
    public final int itemSize;
    public String itemId1;
    public String imgUrl1;
    public String name1;
    public String subtitle1;
    public String linkUrl1;
    public CategoryContract.Model model1;
    public String itemId2;
    public String imgUrl2;
    public String name2;
    public String subtitle2;
    public String linkUrl2;
    public CategoryContract.Model model2;
    public String itemId3;
    public String imgUrl3;
    public String name3;
    public String subtitle3;
    public String linkUrl3;
    public CategoryContract.Model model3;
    public String sourcePage;


    public LeafCatItem(String sourcePage,
                        CategoryContract.Model model1,
                        CategoryContract.Model model2,
                        CategoryContract.Model model3,
                        CategoryView listener, int itemSize) {
        // A null model leaves its column's fields null, which later makes bindColumn hide that
        // column.
        if (model1 != null) {
            itemId1 = model1.id;
            imgUrl1 = model1.imgUrl;
            name1 = model1.name;
            subtitle1 = model1.subtitle;
            linkUrl1 = model1.linkUrl;
            this.model1 = model1;
        }
        if (model2 != null) {
            itemId2 = model2.id;
            imgUrl2 = model2.imgUrl;
            name2 = model2.name;
            subtitle2 = model2.subtitle;
            linkUrl2 = model2.linkUrl;
            this.model2 = model2;
        }
        if (model3 != null) {
            itemId3 = model3.id;
            imgUrl3 = model3.imgUrl;
            name3 = model3.name;
            subtitle3 = model3.subtitle;
            linkUrl3 = model3.linkUrl;
            this.model3 = model3;
        }
        listenerRef = new WeakReference<>(listener);
        this.itemSize = itemSize;
        this.sourcePage = sourcePage;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof LeafCatItem)) {
            return false;
        }
        LeafCatItem other = (LeafCatItem)obj;

        // Two rows are equal when all three ids match pair by pair, with null matching only null;
        // names, links and tracking values are ignored.
        return isSameString(itemId1, other.itemId1) &&
                isSameString(itemId2, other.itemId2) &&
                isSameString(itemId3, other.itemId3);
    }

    /**
     * Sums the hashes of the non-null ids, so rows that are equal by their ids always hash alike,
     * as equals requires.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (this.itemId1 != null) {
            hash += this.itemId1.hashCode();
        }
        if (this.itemId2 != null) {
            hash += this.itemId2.hashCode();
        }
        if (this.itemId3 != null) {
            hash += this.itemId3.hashCode();
        }

        return hash;
    }

    public void setTrackParams(String param1, String param2, String param3){
        this.trackParam1 = param1;
        this.trackParam2 = param2;
        this.trackParam3 = param3;
    }

    /**
     * Null-safe string equality: two nulls are equal, while null and any text are not.
     */
    public final boolean isSameString(String text1, String text2) {
        if (text1 == null) {
            return text2 == null;
        }
        return text1.equals(text2);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_leaf_cat_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        bindColumn(holder.nameTv1, holder.subtitleTv1, holder.image1, itemId1, name1, subtitle1, imgUrl1, linkUrl1, model1, trackParam1);
        bindColumn(holder.nameTv2, holder.subtitleTv2, holder.image2, itemId2, name2, subtitle2, imgUrl2, linkUrl2, model2, trackParam2);
        bindColumn(holder.nameTv3, holder.subtitleTv3, holder.image3, itemId3, name3, subtitle3, imgUrl3, linkUrl3, model3, trackParam3);
    }

    /**
     * The column container is taken to be the name view's parent; that is the view that gets
     * hidden, tagged and made clickable.
     */
    public final void bindColumn(TextView nameTv, TextView subtitleTv, LstImageView image, String itemId, String name, String subtitle, String imgUrl,
                            String linkUrl, CategoryContract.Model model, String trackParam) {
        ViewGroup parent = (ViewGroup) nameTv.getParent();
        // Show tracking runs before the emptiness check, so it is reported even for a column that
        // ends up hidden.
        CategoryTracker.getInstance().trackCategoryShow(parent, model, trackParam);

        parent.setTag(model);

        // A column needs both an id and a non-empty name; otherwise it is hidden and the method
        // returns before sizing or wiring a click.
        if (TextUtils.isEmpty(itemId) || name == null || name.isEmpty()) {
            parent.setVisibility(View.GONE);
            return;
        }

        parent.setVisibility(View.VISIBLE);

        // The casts require these views to sit directly in a LinearLayout. Params are only
        // replaced when the width differs from itemSize, so a recycled view already at that size
        // skips a new layout request; the name gets itemSize by 24 dp.
        if (((LinearLayout.LayoutParams) nameTv.getLayoutParams()).width != itemSize) {
            LinearLayout.LayoutParams nameTvParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
            nameTvParams.width = itemSize;
            nameTvParams.height = ScreenUtil2.dpToPx(24);
            nameTv.setLayoutParams(nameTvParams);
        }

        // The image becomes an itemSize square with 10 dp padding on every side, again only when
        // its width differs.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        int padding = ScreenUtil2.dpToPx(10);
        if (imageParams.width != itemSize) {
            imageParams.width = itemSize;
            imageParams.height = itemSize;
            image.setPadding(padding,padding,padding,padding);
            image.setLayoutParams(imageParams);
        }
        // Without a url the image gets a transparent drawable, so a recycled view does not go on
        // showing an earlier column's picture.
        if (imgUrl != null) {
            image.setImageUrl(imgUrl);
        } else {
            image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        nameTv.setText(name);

        // An empty or null subtitle hides its view; otherwise the view is sized itemSize by 20 dp
        // and filled.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleTv.setVisibility(View.GONE);
        } else {
            subtitleTv.setVisibility(View.VISIBLE);
            if (((LinearLayout.LayoutParams) subtitleTv.getLayoutParams()).width != itemSize) {
                LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) subtitleTv.getLayoutParams();
                subtitleParams.width = itemSize;
                subtitleParams.height = ScreenUtil2.dpToPx(20);
                subtitleTv.setLayoutParams(subtitleParams);
            }
            subtitleTv.setText(subtitle);
        }

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryView listener = listenerRef.get();
                if (listener == null) {
                    return;
                }

                // One random id ties together the tracking calls of this single click.
                String trackId = UUID.randomUUID().toString();
                CategoryTracker.trackLeafCategoryClick(v, model, trackId);

                // Only for that source page is the extra tracking sent, with the column number
                // found by matching the clicked id against the three ids. The first match wins, so
                // with ids "a", "b", "a" a click on the third column reports 1. itemId is never
                // empty here, because empty columns return before this listener is set.
                if("111111:first_toYouRecommend".equals(sourcePage)){
                    int index = 0;
                    if (itemId.equals(itemId1)) {
                        index = 1;
                    } else if(itemId.equals(itemId2)) {
                        index = 2;
                    } else if(itemId.equals(itemId3)) {
                        index = 3;
                    }
                    CategoryTracker.trackLeafCategoryCainixihuanClick(v, index, model, sourcePage, trackId);
                }


                // A non-empty link is parsed and opened through the navigation service; if parsing
                // throws, the category view searches by the id instead. With no link it searches
                // by the id directly.
                Uri uri = null;
                if (!TextUtils.isEmpty(linkUrl)) {
                    try {
                        uri = Uri.parse(linkUrl);
                    } catch (Exception e) {
                        listener.navToSearchResult(String.valueOf(itemId), null, null); //处理异常，如果链接不对 搜索
                    }
                    if (uri != null) {
                        Services.getNavigationService().navigate(AppContext.getApplication(), uri);
                    }
                } else {
                    listener.navToSearchResult(String.valueOf(itemId), null, null);
                }
            }
        });
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView nameTv1;
        public TextView subtitleTv1;
        public LstImageView image1;
        public TextView nameTv2;
        public TextView subtitleTv2;
        public LstImageView image2;
        public TextView nameTv3;
        public TextView subtitleTv3;
        public LstImageView image3;

        /**
         * Looks up the name, subtitle and image of each of the three columns once per holder, for
         * bindViewHolder to reuse.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            nameTv1 = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv1);
            nameTv2 = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv2);
            nameTv3 = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv3);

            subtitleTv1 = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv1);
            subtitleTv2 = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv2);
            subtitleTv3 = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv3);

            image1 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv1);
            image2 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv2);
            image3 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv3);
        }
    }
}
