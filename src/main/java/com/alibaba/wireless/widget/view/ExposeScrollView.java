package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A ScrollView that reports each view of a given list once, the first time part of it shows on
 * screen: after layout and after every scroll. The caller keeps adding views to the same list.
 */
public class ExposeScrollView extends ScrollView {

    public interface OnViewExposeListener {
        void onViewExposed(View view);
    }

    public List<View> exposeViewList = new ArrayList<>();
    public final Set<View> exposedViews = new HashSet<>();
    public OnViewExposeListener onViewExposeListener;
    public final Rect visibleRect = new Rect();

    public ExposeScrollView(Context context) {
        super(context);
    }

    public ExposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExposeViewList(List<View> views) {
        this.exposeViewList = views;
    }

    public void setOnViewExposeListener(OnViewExposeListener listener) {
        this.onViewExposeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkExpose();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkExpose();
    }

    public final void checkExpose() {
        if (onViewExposeListener == null || exposeViewList == null) {
            return;
        }
        for (View view : new ArrayList<>(exposeViewList)) {
            if (view == null || exposedViews.contains(view) || !view.isShown()) {
                continue;
            }
            if (view.getLocalVisibleRect(visibleRect)) {
                exposedViews.add(view);
                onViewExposeListener.onViewExposed(view);
            }
        }
    }
}
