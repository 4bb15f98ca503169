/*
 * A TagView that hides itself once its text lays out on more than one line, so it appears only
 * when the text fits on a single line.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.util.AttributeSet;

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
        // Checked after the superclass measure has built the layout. Once set here, GONE is never
        // reversed by this class.
        if ( getLayout().getLineCount() > 1 ) {
            setVisibility(GONE);
        }
    }
}
