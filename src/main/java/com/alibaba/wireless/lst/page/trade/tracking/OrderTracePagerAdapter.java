/*
 * ViewPager adapter for the tracking carousel. Each page is a new OrderTraceItemView bound to the
 * shared list at its position, and setData swaps in a new list and refreshes the pager.
 */
package com.alibaba.wireless.lst.page.trade.tracking;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.lst.page.trade.model.OrderGroupTraceToolModel;

import app.util2.CollectionUtils;

import java.util.List;

/**
 * 轮播adapter
 */
public class OrderTracePagerAdapter extends PagerAdapter {

    public List<OrderGroupTraceToolModel> data;

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so setData rebuilds all pages from the new list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(data);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing a page that is attached to a window detaches it, which fires its
        // onDetachedFromWindow and cancels its countdown.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OrderTraceItemView view = new OrderTraceItemView(container.getContext());
        // Pages fill the pager's width and wrap their content's height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.bindData(data, position);
        container.addView(view);
        return view;
    }

    public void setData(List<OrderGroupTraceToolModel> data){
        this.data = data;
        notifyDataSetChanged();
    }
}
