package com.alipay.android.phone.lst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The texture view that the camera preview of a scan is drawn into.
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
