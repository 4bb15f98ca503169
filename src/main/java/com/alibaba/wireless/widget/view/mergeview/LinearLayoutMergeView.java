/*
 * A base LinearLayout that inflates the subclass's layout resource into itself in every
 * constructor and then calls onFinishChildInflate. Both hooks run inside the superclass
 * constructor, before the subclass's field initializers and constructor body.
 */
package com.alibaba.wireless.widget.view.mergeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class LinearLayoutMergeView extends LinearLayout {
    public Context mContext;

    public LinearLayoutMergeView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public LinearLayoutMergeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public LinearLayoutMergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        mContext = context;
        // Passing this as root attaches the inflated children to this layout.
        LayoutInflater.from(mContext).inflate(onCreateView(), this);
        onFinishChildInflate();
    }

    /**
     * Returns the layout resource to inflate.
     */
    public abstract int onCreateView();

    public void onFinishChildInflate() {

    }
}
