/*
 * An image view that sets CENTER_CROP scaling in each of its constructors, after the superclass
 * has applied its attributes, so the image fills the view and any overflow is cropped.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LstImageView extends TUrlImageView {

    public LstImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public LstImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public LstImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
