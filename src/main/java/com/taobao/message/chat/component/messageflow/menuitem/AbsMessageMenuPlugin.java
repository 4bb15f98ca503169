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

    /**
     * Whether the item applies to the message of a view object; a plugin that decides by the
     * message alone overrides check(Message) instead.
     */
    public boolean check(MessageVO messageVO) {
        return messageVO != null && messageVO.originMessage instanceof Message && check((Message) messageVO.originMessage);
    }

    public boolean check(Message message) {
        return false;
    }

    public abstract MessageMenuItem onBind(Message message);
}
