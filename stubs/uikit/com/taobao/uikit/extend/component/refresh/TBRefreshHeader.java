// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.refresh.TBRefreshHeader): the header shown
// above a TBSwipeRefreshLayout's content: its progress view, its tip and the refresh state.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.widget.FrameLayout;
import android.view.View;

public abstract class TBRefreshHeader extends FrameLayout {
    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    protected RefreshState state = RefreshState.NONE;

    public TBRefreshHeader(Context context) {
        super(context);
    }

    public abstract View getRefreshView();

    public abstract void setRefreshTipColor(int color);

    public RefreshState getState() {
        return state;
    }

    void changeState(RefreshState newState) {
        state = newState;
    }
}
