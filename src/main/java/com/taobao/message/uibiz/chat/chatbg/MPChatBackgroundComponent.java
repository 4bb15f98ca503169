package com.taobao.message.uibiz.chat.chatbg;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.AbsComponent;

/**
 * The BC chat's background, laid under the message flow: it is told the size of the chat area
 * between the flow's top and the input bar.
 */
public class MPChatBackgroundComponent extends AbsComponent<Object> {

    public static final String NAME = "MPChatBackgroundComponent";

    public ImageView mRootView;
    public int mChatWidth;
    public int mChatHeight;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new ImageView(getRuntimeContext().getContext());
        mRootView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setChatSize(int width, int height) {
        mChatWidth = width;
        mChatHeight = height;
        mRootView.setMinimumWidth(width);
        mRootView.setMinimumHeight(height);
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
