// Stand-in for the Weex SDK (com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView): the list
// host view of a Weex list, wrapping its RecyclerView.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class BounceRecyclerView extends FrameLayout {
    private final RecyclerView mInnerView;

    public BounceRecyclerView(Context context) {
        super(context);
        mInnerView = new RecyclerView(context);
        addView(mInnerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getInnerView() {
        return mInnerView;
    }
}
