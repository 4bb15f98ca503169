package com.alibaba.wireless.lst.msgcenter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.dpl.widgets.BadgeView;

/**
 * The unread badge of a message group row and of the group header icons: the count, or a plain
 * dot when the count is zero and a dot is asked for (setNum(count, showRedDot)).
 */
public class RedDot extends BadgeView {

    public RedDot(Context context) {
        super(context);
    }

    public RedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
