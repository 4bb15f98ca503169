package com.taobao.message.chat.message.image;

import androidx.annotation.Nullable;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

/**
 * Presenter of the image message views: it joins the model to the flow's messages and redraws or
 * drops the image rows through the flow, as the text messages' presenter does.
 */
public class ImageMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    public IMessageView messageView;
    public IMessageViewModel messageViewModel;

    public ImageMessagePresenter(IMessageView messageView, IMessageViewModel messageViewModel) {
        this.messageView = messageView;
        this.messageViewModel = messageViewModel;
    }

    @Override
    public void start() {
        messageViewModel.setMessageVOList(messageView.getParentComponent().getMessageVOList());
        messageViewModel.setViewEventHandler(this);
    }

    public void setProps(MessageFlowContract.Props props, OpenContext context) {
        messageViewModel.setDataSource(ChatConstants.getDataSourceType(context.getParam()));
        messageViewModel.setIdentifier(context.getIdentifier());
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, @Nullable List payloads) {
        messageView.getParentComponent().notifyItemRangeChanged(start, count, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int start, int count) {
        messageView.getParentComponent().notifyItemRangeRemoved(start, count);
    }
}
