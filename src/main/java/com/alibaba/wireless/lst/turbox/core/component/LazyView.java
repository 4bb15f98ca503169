package com.alibaba.wireless.lst.turbox.core.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder container for a component whose template is still downloading; the rendered view
 * is put in as its first child once the template is there.
 */
public class LazyView extends FrameLayout {

    public LazyView(Context context) {
        super(context);
    }

    public LazyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
