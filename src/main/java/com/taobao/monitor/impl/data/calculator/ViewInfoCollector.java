package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.List;

/**
 * Collects the shown leaf views of a container with their place on the screen (clipped to it): a
 * view with content (a text with characters, an image with a drawable, any other leaf view) counts
 * as valid, an empty text or image as invalid.
 */
public class ViewInfoCollector {

    private View container;
    private View rootView;

    public ViewInfoCollector(View container, View rootView) {
        this.container = container;
        this.rootView = rootView;
    }

    public void collectAssorted(List<ViewInfo> validViews, List<ViewInfo> invalidViews) {
        if (container != null) {
            collect(container, validViews, invalidViews);
        }
    }

    private void collect(View view, List<ViewInfo> validViews, List<ViewInfo> invalidViews) {
        if (view.getVisibility() != View.VISIBLE || !ViewUtils.isInVisibleArea(view, rootView)) {
            return;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), validViews, invalidViews);
            }
            return;
        }
        int[] location = ViewUtils.getAbsLocationInWindow(view, rootView);
        int left = Math.max(0, location[0]);
        int top = Math.max(0, location[1]);
        int right = Math.min(ViewUtils.screenWidth, location[0] + view.getWidth());
        int bottom = Math.min(ViewUtils.screenHeight, location[1] + view.getHeight());
        ViewInfo info = ViewInfo.obtain(left, top, right, bottom);
        if (hasContent(view)) {
            validViews.add(info);
        } else {
            invalidViews.add(info);
        }
    }

    private static boolean hasContent(View view) {
        if (view instanceof TextView) {
            return !TextUtils.isEmpty(((TextView) view).getText());
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            return drawable != null;
        }
        return true;
    }

    public void releaseRes() {
        container = null;
        rootView = null;
    }
}
