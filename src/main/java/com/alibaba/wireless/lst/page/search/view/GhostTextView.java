/*
 * TagView that measures normally, then hides itself when its text wraps onto more than one line.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import com.alibaba.wireless.dpl.widgets.TagView;

/**
 * 文字超过一行时隐藏自身的TagView
 *
 */
public class GhostTextView extends TagView {

    public GhostTextView(Context context) {
        this(context, null);
    }

    public GhostTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GhostTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The text layout exists only after the superclass has measured; once set to GONE, nothing
        // here makes the view visible again, so callers must reset visibility.
        Layout layout = getLayout();
        int lines = layout.getLineCount();
        if (lines > 1) {
            setVisibility(GONE);
        }
    }
}
