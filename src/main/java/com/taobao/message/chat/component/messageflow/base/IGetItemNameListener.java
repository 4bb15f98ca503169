package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

/**
 * Names the message view (its component name, e.g. component.message.flowItem.goods) that shows a
 * message in the message flow; null when it leaves the message to the views that support it.
 */
public interface IGetItemNameListener {
    String getItemName(MessageVO messageVO);
}
