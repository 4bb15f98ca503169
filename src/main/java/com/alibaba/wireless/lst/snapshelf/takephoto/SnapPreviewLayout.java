package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The shelf-photo grid of the guide view (MeldeNixGuideView): its rows of taken photos stacked
 * top to bottom, one row per shelf layer.
 */
public class SnapPreviewLayout extends LinearLayout {
    public SnapPreviewLayout(Context context) {
        this(context, null);
    }

    public SnapPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
