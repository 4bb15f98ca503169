package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Converts dynamic card messages (type 129, the flow item "component.message.flowItem.dynamic";
 * their "update" operations never reach the list, MessageVOModel drops them). No line gives the
 * card's fields beyond its body, so the content is the message's dynamic card body; a message
 * without content is left to the next converter.
 */
public class DynamicMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 129;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        msgVo.content = new DefaultDynamicCardMsgBody(message.getOriginalData());
        return true;
    }
}
