package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid of a package's expressions. With scrolling enabled it scrolls in its own bounds; with
 * it disabled it is as tall as all its rows, for a parent that scrolls.
 */
public class PreviewGridView extends GridView {

    public boolean mScrollEnabled;

    public PreviewGridView(Context context) {
        super(context);
    }

    public void enableScroll(boolean enable) {
        mScrollEnabled = enable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScrollEnabled) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
