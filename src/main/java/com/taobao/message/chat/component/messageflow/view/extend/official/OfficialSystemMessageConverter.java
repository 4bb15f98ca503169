package com.taobao.message.chat.component.messageflow.view.extend.official;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A system notice of an official account (type 12): no line gives the fields of its content, so
 * the message's own content is handed on as it is, for the view that shows it. A message without
 * content is left unconverted.
 */
public class OfficialSystemMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 12;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        msgVo.content = message.getOriginalData();
        return true;
    }
}
