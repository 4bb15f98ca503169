package com.taobao.message.chat.component.messageflow.base;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.EventProcessor;

/**
 * Makes and binds the rows of the message list (a row around a message view's content); the
 * default one is view.WrapMessageViewHolder, a business may hand its own in through the flow's
 * props. The row's events bubble through its event processor.
 */
public interface IMessageViewHolder<VH> {

    VH onCreateViewHolder(Context context, ViewGroup parent, int viewType);

    void onBindViewHolder(MessageVO message, VH holder, int position);

    EventProcessor getEventProcessor();
}
