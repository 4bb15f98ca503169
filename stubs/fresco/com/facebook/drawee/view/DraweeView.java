// Stand-in for Fresco's image view (com.facebook.drawee.view.DraweeView): an ImageView that shows
// its image through a hierarchy. Fresco is not served; here it is a plain ImageView.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DraweeView<DH> extends ImageView {
    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
