// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader): the classic
// refresh header: a progress mark beside a tip.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;

public class TBOldRefreshHeader extends TBRefreshHeader {
    private final RefreshHeadView refreshView;
    private final TextView tip;

    public TBOldRefreshHeader(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        refreshView = new RefreshHeadView(context);
        row.addView(refreshView, new LinearLayout.LayoutParams(size, size));
        tip = new TextView(context);
        row.addView(tip);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getRefreshView() {
        return refreshView;
    }

    @Override
    public void setRefreshTipColor(int color) {
        tip.setTextColor(color);
    }
}
