/*
 * Forwards ViewPager selection changes to a PageManager. Scroll callbacks do only optional
 * logging, and scroll state changes are ignored.
 */
package com.alibaba.lst.pagemanager.pagermanager;

import androidx.viewpager.widget.ViewPager;

import app.log.LogConfig;
import app.ui.pager.PageManager;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    public PageManager pageProvider;


    public MyOnPageChangeListener(PageManager pageProvider) {
        this.pageProvider = pageProvider;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (LogConfig.isEnabled()) {

            String msg = "onPageScrolled " + (position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The current page is deactivated before the new position is selected.
        pageProvider.deactivateCurrent();
        pageProvider.selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
