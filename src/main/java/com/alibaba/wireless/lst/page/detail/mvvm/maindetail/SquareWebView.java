/*
 * A web view kept square: after the normal measure pass its height is replaced by its measured
 * width, so the width constraint alone sets its size.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.maindetail;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.widget.layout.SafeWebView;

public class SquareWebView extends SafeWebView {

    public SquareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
