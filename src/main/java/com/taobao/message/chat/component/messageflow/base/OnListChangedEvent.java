package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;

/**
 * Gets each change of the message list as an event, the earlier ones too when it comes late.
 */
public interface OnListChangedEvent<T> {

    void onChanged(ListChangedEvent<T> event);
}
