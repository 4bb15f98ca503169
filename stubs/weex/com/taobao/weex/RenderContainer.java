// Stand-in for the Weex SDK (com.taobao.weex.RenderContainer): the FrameLayout that an instance's
// root view is put in.
package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {

    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
