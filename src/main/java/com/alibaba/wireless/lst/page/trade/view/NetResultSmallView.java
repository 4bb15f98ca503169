/*
 * Shrinks the network result view (icon, message, sub-message) for a small area. After each
 * inherited onError or setResult call, adjustLayout resizes the icon to 120dp with a -20dp top
 * margin, moves the message to a 50dp top margin at 12sp, and hides a blank sub-message.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;

import app.util3.ScreenUtil2;

public class NetResultSmallView extends NetResultView {

    public NetResultSmallView(Context context) {
        super(context);
    }

    public NetResultSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void adjustLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Params are changed only while their top margin is nonzero; the -20dp margin stays
        // nonzero, so later passes just set it again.
        if (lp.topMargin != 0) {
            lp.width = ScreenUtil2.dpToPx(120);
            lp.height = ScreenUtil2.dpToPx(120);
            lp.setMargins(0, -ScreenUtil2.dpToPx(20), 0, 0);
            icon.setLayoutParams(lp);
        }

        FrameLayout.LayoutParams tvLp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        if (tvLp.topMargin != 0) {
            tvLp.setMargins(0, ScreenUtil2.dpToPx(50), 0, 0);
            textView.setLayoutParams(tvLp);
            textView.setTextSize(12);
        }

        // Text that is only whitespace counts as empty; nothing here makes the sub-message visible
        // again.
        if (TextUtils.isEmpty(textViewSub.getText().toString().trim())) {
            textViewSub.setVisibility(GONE);
        }
    }

    @Override
    public void onError() {
        super.onError();
        adjustLayout();
    }

    @Override
    public void setResult(String text, String subText, int iconRes) {
        super.setResult(text, subText, iconRes);
        adjustLayout();
    }
}
