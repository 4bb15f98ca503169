/*
 * Pages a fixed list of prebuilt views in a ViewPager. Instantiating a page adds that view to the
 * container and returns the view itself as the page key, and isViewFromObject matches that key by
 * identity. Destroying a page removes the same view again.
 */
package com.alibaba.wireless.lst.page.chat.input;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PageSetAdapter extends PagerAdapter {
    public List<View> views;

    public PageSetAdapter(List<View> pageViews) {
        views = pageViews;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so the list must not hold one view at two positions
        // that are live at the same time.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
