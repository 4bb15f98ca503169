/*
 * Holds the display style of the category-brand recommendation and derives from it the item
 * layout, the card size and which offers count as exposed. One-line style is a single row of
 * cards, each 1/2.5 of the screen width. Two-line style uses paged grids with three columns. The
 * style defaults to one-line and setStyle switches it.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.detail.R;

import app.display.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryBrandConfig {
    public static final int STYLE_ONE_LINE = 1;
    public static final int STYLE_TWO_LINES = 2;
    public int mStyle = STYLE_ONE_LINE;

    /**
     * 获取当前页可曝光的商品
     */
    public List<Offer> getExposeOffers(View root){
        List<Offer> offers = new ArrayList<>();
        // One-line style counts only children that DimensionUtils.isExposed accepts. Each child
        // must carry its Offer as its tag.
        if (mStyle == STYLE_ONE_LINE && root instanceof LinearLayout){
            LinearLayout lineView = (LinearLayout) root;
            for (int i = 0;i < lineView.getChildCount();i++){
                View child = lineView.getChildAt(i);
                if (DimensionUtils.isExposed(child)){
                    offers.add((Offer) child.getTag());
                }
            }
        }else if (mStyle == STYLE_TWO_LINES && root instanceof ViewPager){
            ViewPager pager = (ViewPager) root;
            PagerAdapter adapter = pager.getAdapter();
            if (adapter instanceof CategoryBrandAdapter){
                offers = ((CategoryBrandAdapter) adapter).getOffersAt(pager.getCurrentItem());
            }
        }
        return offers;
    }

    public View offerView(Context context){
        View view;
        if (mStyle ==STYLE_ONE_LINE){
            view = LayoutInflater.from(context).inflate(R.layout.layout_category_brand_recommend_item,null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_category_brand_pager_offer,null);
        }
        return view;
    }

    public int offerViewHeight(Context context) {
        float height;
        if (mStyle ==STYLE_ONE_LINE){
            // Example: a 1080 px screen gives 1080 * 1.4 / 2.5 = 604.8, truncated to 604 tall, and
            // a width of 432.
            height = (DimensionUtils.getScreenWidth(context) * 1.4f) / 2.5f;
        }else {
            // Example: a 1080 px screen gives 1080 * 1.59 / 3 = 572.4, truncated to 572 tall, and
            // a width of 360.
            height = (DimensionUtils.getScreenWidth(context) * 1.59f) / 3;
        }
        return (int)height;
    }

    public int offerViewWidth(Context context) {
        float width;
        if (mStyle ==STYLE_ONE_LINE){
            width = DimensionUtils.getScreenWidth(context) / 2.5f;
        }else {
            width = DimensionUtils.getScreenWidth(context) / 3.0f;
        }
        return (int)width;
    }

    public boolean isOneLineStyle(){
        return mStyle == STYLE_ONE_LINE;
    }
    public void setStyle(int style) {
        mStyle = style;
    }
}
