/*
 * Adapts a PageManager to ViewPager. The count, titles and page views all come from the manager.
 * Each page object handed to ViewPager is the view itself, which is added to and removed from the
 * container directly.
 */
package com.alibaba.lst.pagemanager.pagermanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.log.LogConfig;
import app.ui.pager.PageManager;

public class BasePagerAdapter extends PagerAdapter {

    public PageManager pageProvider;

    public BasePagerAdapter(PageManager pageProvider) {
        this.pageProvider = pageProvider;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (LogConfig.isEnabled()) {
            String tip = "destroyItem" + (position);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageProvider.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageProvider.getItem(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (LogConfig.isEnabled()) {
            String tip = "instantiateItem" + position;
        }
        container.addView(pageProvider.getItemViewAt(position));
        // isViewFromObject compares by reference, so the object returned here has to be the same
        // view that was added to the container.
        return pageProvider.getItemViewAt(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        if (LogConfig.isEnabled()) {
            String tip = "isViewFromObject" + view + o;
        }
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes ViewPager destroy and rebuild all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
