package com.taobao.message.chat.component.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;

/**
 * The chat layer of a chat page ("layer.message.chat.chat" in the chat page configs): holds the
 * page's chat, "DefaultChatComponent", which finds its conversation in the page's params.
 */
@ExportComponent(name = ChatLayer.NAME, preload = true, register = true)
public class ChatLayer extends BaseLayer<Object> {

    public static final String NAME = "layer.message.chat.chat";

    public FrameLayout mRootView;
    public ChatComponent mChat;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        mChat = new ChatComponent();
        assembleComponent(mChat, getProps() == null ? new Object() : getProps());
        mRootView.addView(mChat.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
