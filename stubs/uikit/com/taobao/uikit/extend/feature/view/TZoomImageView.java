// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.feature.view): a zoomable URL image view (zooming is not done here; it shows the image).
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;

public class TZoomImageView extends TUrlImageView {
    public TZoomImageView(Context context) {
        super(context);
    }

    public TZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
