/*
 * A ViewPager adapter in which each page is a grid of recommended offers, two rows of three,
 * filled from a six-slot array per item. items and viewCreator must both be set before the pager
 * requests pages. viewCreator supplies one offer view holder per filled slot. getOffersAt returns
 * the non-null offers of one page, which is how the current page's shown offers are reported.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.lst.page.detail.R;

import app.offer.recommend.RecommendOfferHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class CategoryBrandAdapter extends PagerAdapter {
    public List<CategoryBrandItem> items;
    public Func0<RecommendOfferHolder.RecommendOfferItem> viewCreator;

    /**
     * Skips empty slots; a page with offers in slots 0 to 3 returns four offers.
     */
    public List<Offer> getOffersAt(int position){
        List<Offer> offers = new ArrayList<>();
        CategoryBrandItem item = items.get(position);
        Offer[] offerArr = item.offers;
        for (Offer offer : offerArr){
            if (offer != null){
                offers.add(offer);
            }
        }
        return offers;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a root; the container supplies layout params when the page is added
        // below.
        View view = View.inflate(container.getContext(),R.layout.layout_category_brand_pager_item,null);
        LinearLayout line1 = view.findViewById(R.id.category_brand_pager_item_line1);
        LinearLayout line2 = view.findViewById(R.id.category_brand_pager_item_line2);

        //把单页面数据填充到2行3列的网格中
        CategoryBrandItem item = items.get(position);
        // Slots 0 to 2 go to the first row and 3 to 5 to the second. A null slot is skipped, so
        // later offers in that row shift left. The slot index is passed to bind.
        for (int i = 0;i < item.offers.length;i++){
            if (item.offers[i] != null){
                RecommendOfferHolder.RecommendOfferItem offerHolder = viewCreator.call();
                offerHolder.bind(item.offers[i],i);
                View offerView = offerHolder.getView();
                if (i < 3){
                    line1.addView(offerView);
                }else {
                    line2.addView(offerView);
                }
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Pojo
    public static class CategoryBrandItem extends PojoParent {
        /**
         * Six slots match the 2 by 3 grid.
         */
        public Offer[] offers = new Offer[6];
    }
}
