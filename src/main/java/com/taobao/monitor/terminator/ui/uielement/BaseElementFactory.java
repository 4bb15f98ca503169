/*
 * Builds a BaseInfo from a live view: class name, window position, size and a background colour. A
 * ColorDrawable gives its real colour, a missing background gives white, and any other drawable
 * takes the next colour from a fixed cycle.
 */
package com.taobao.monitor.terminator.ui.uielement;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.taobao.monitor.terminator.utils.ViewUtils;

public class BaseElementFactory {

    // placeholder colors cycled for views whose background is not a plain color
    public static int[] colors = {-1711313228, -1711282975, -1716379102, -1718973814, -1720043637};

    /**
     * Shared across all calls and never reset, so the colour assigned depends on how many drawable
     * backgrounds came before.
     */
    public static int i = 0;

    public static BaseElement.BaseInfo createBaseInfo(View view) {
        if (view == null) {
            // A null view is rejected at once.
            throw new IllegalArgumentException();
        }
        BaseElement.Builder baseBuilder = new BaseElement.Builder();
        // Position comes from the view's own location in its window; location[0] is x and
        // location[1] is y.
        int[] location = ViewUtils.getAbsLocationInWindow(view, view.getRootView());
        baseBuilder.setTypeId(view.getClass().getSimpleName());
        baseBuilder.setTop(location[1]);
        baseBuilder.setLeft(location[0]);
        baseBuilder.setWidth(view.getWidth());
        baseBuilder.setHeight(view.getHeight());
        if (view.getBackground() instanceof ColorDrawable) {
            baseBuilder.setBackground(((ColorDrawable) view.getBackground()).getColor());
        } else if (view.getBackground() != null) {
            // The five colours repeat; with i at 7 this picks colors[2] and leaves i at 8.
            baseBuilder.setBackground(colors[i++ % colors.length]);
        } else {
            baseBuilder.setBackground(Color.WHITE);
        }
        return baseBuilder.build();
    }

}
