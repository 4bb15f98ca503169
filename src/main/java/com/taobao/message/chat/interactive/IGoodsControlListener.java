package com.taobao.message.chat.interactive;

import com.taobao.message.container.common.event.BubbleEvent;

/**
 * Takes the events of the interactive page's goods view (InteractivGoodsFragment), such as a
 * single tap on the goods.
 */
public interface IGoodsControlListener {

    void handleEvent(BubbleEvent<?> event);
}
