// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView): the
// refresh header's progress mark, a coloured round view.
package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RefreshHeadView extends View {
    private final GradientDrawable mark = new GradientDrawable();

    public RefreshHeadView(Context context) {
        super(context);
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0xFF888888);
        setBackground(mark);
    }

    public void setRefreshViewColor(int color) {
        mark.setColor(color);
    }
}
