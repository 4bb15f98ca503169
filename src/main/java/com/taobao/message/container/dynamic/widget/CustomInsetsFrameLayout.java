package com.taobao.message.container.dynamic.widget;

import android.content.Context;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Root of an immersive page: it keeps the top inset (under the status bar) for its content to
 * draw into and pads only the other edges.
 */
public class CustomInsetsFrameLayout extends FrameLayout {

    public CustomInsetsFrameLayout(Context context) {
        super(context);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }
}
