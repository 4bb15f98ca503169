package com.taobao.message.chat.component.messageflow.view.extend.goods;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The goods a chat is about (type 118, shown in the middle of the flow, MessageViewPreInflateProcessor):
 * no line gives the fields of its content, so the message's own content is handed on as it is to
 * the view that ComponentMapping names for type 118. A message without content is left
 * unconverted.
 */
public class GoodsFocusMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 118;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        msgVo.content = message.getOriginalData();
        msgVo.needBubble = false;
        return true;
    }
}
