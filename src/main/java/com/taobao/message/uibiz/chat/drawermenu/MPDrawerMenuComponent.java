package com.taobao.message.uibiz.chat.drawermenu;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.AbsComponent;

/**
 * The BC chat's drawer menu; once its data went to the server the drawer is dismissed.
 */
public class MPDrawerMenuComponent extends AbsComponent<Object> {

    public static final String NAME = "MPDrawerMenuComponent";

    public FrameLayout mRootView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    public void dismiss() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
