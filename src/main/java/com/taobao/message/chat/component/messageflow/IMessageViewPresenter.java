package com.taobao.message.chat.component.messageflow;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Presenter of one kind of message view: it asks the message list to redraw or drop the rows its
 * messages are shown in.
 */
public interface IMessageViewPresenter {

    void notifyItemRangeChanged(int positionStart, int itemCount, @Nullable List payloads);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
