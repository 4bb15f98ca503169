package com.taobao.message.chat.component.messageflow.menuitem;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A plugin of the message long-press menu: it says whether its item applies to a message (check),
 * gives the item for it (onBind) and handles the item's click event
 * ("event.message.msgflow.menuitem.click", the item id in intArg0).
 */
public abstract class AbsMessageMenuPlugin extends AbsComponent<BaseMenuPluginContract.BaseMenuPluginProps> {

    public abstract boolean check(MessageVO messageVO);

    public abstract MessageMenuItem onBind(Message message);
}
