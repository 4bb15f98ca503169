package com.taobao.message.chat.component.chat;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.layer.BaseLayer;

/**
 * The chat layer of a chat page ("layer.message.chat.chat" in the page configs): a frame that
 * holds the chat components the page config assembles into it (the chat, its message flow and
 * input), each given the layer's props.
 */
public class ChatLayer extends BaseLayer<Object> {
    public static final String NAME = "layer.message.chat.chat";

    public FrameLayout mRootView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    public Object getChildProps(String componentName, Object props) {
        return props;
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

    @Override
    public int getVersion() {
        return 0;
    }
}
