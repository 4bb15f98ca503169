/*
 * A pull-to-refresh scroll view that reports each registered child view to a listener the first
 * time it becomes visible. Every constructor adds a global-layout listener to the refreshable
 * view, and each layout pass runs checkExposeView over the list given to setExposeViewList. A view
 * that is found visible is tagged "true" and is skipped afterwards. setViewUnexposed sets the tag
 * back to "false", so that view is reported again the next time it shows.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.widget.R;

import app.util2.CollectionUtils;

import java.util.List;

/**
 * 子 view 首次可见时回调曝光监听的下拉刷新 ScrollView
 */

public class ExposePullToRefreshScrollView extends AlwaysScrollablePullToRefreshScrollView {

    public List<View> exposeViews;
    public ViewExposeListener viewExposeListener;

    public interface ViewExposeListener {
        void onViewExposed(View view);
    }

    public ExposePullToRefreshScrollView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public ExposePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public ExposePullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
        registerLayoutListener();
    }

    /**
     * 将 view 标记为未曝光，使其再次可见时重新回调
     * @param view
     */
    public static void setViewUnexposed(View view){
        if(view!=null) {
            view.setTag(R.id.tag_scroll_child_view_expose, "false");
        }
    }


    /**
     * The listener is registered on the inner refreshable view's tree observer, so every global
     * layout of that tree re-runs the exposure check.
     */
    public final void registerLayoutListener(){
        getRefreshableView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               checkExposeView();
            }
        });
    }

    /**
     * A view is tested when its tag is anything but the string "true" (unset or "false"). A
     * visible view is tagged even when no listener is set, so it will not be reported to a
     * listener attached later.
     */
    public void checkExposeView() {
        if(CollectionUtils.isEmptyCollection(exposeViews)){ return;}
        for (View exposeView : exposeViews) {
            if (!"true".equals(exposeView.getTag(R.id.tag_scroll_child_view_expose))) {
                if (isViewVisible(exposeView)) {
                    if (viewExposeListener != null) {
                        viewExposeListener.onViewExposed(exposeView);
                    }
                    exposeView.setTag(R.id.tag_scroll_child_view_expose, "true");
                }
            }
        }
    }

    /**
     * 设置可曝光的view
     */
    public void setExposeViewList(List<View> viewList){
        exposeViews = viewList;
    }

    /**
     * 设置曝光监听
     */
    public void setOnViewExposeListener(ViewExposeListener listener){
        viewExposeListener = listener;
    }

    /**
     * getLocalVisibleRect writes the child's visible part into bounds, replacing the hit rectangle
     * put there first, and returns whether any of the child is visible. A null view counts as not
     * visible.
     */
    public final boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect bounds = new Rect();
        getHitRect(bounds);
        return view.getLocalVisibleRect(bounds);
    }

}
