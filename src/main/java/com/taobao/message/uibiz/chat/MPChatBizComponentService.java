package com.taobao.message.uibiz.chat;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * The business components of a chat page (association input, background, self-help menu,
 * drawer), registered in the GlobalContainer per identifier and data source: the chat's
 * extension hands it the chat once it is there and every event that passes the chat layer.
 */
public interface MPChatBizComponentService {

    void handleEvent(BubbleEvent event);

    void onReceiveNotifyEvent(NotifyEvent event);

    void initBizComponents(AbsComponentGroup componentGroup);

    /**
     * Puts the named business component into the chat, unless it is there already.
     */
    void assembleBizComponents(String name);
}
