package com.taobao.message.chat.component.expression.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the panel's page indicator: one empty page per page of the package on show, so that
 * the circle indicator shows how many pages the package has and which one is on show.
 */
public class ExpressionIndicatorAdapter extends PagerAdapter {

    public int mCount;

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = new View(container.getContext());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
