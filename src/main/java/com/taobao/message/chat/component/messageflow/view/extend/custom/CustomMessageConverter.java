package com.taobao.message.chat.component.messageflow.view.extend.custom;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Converts custom messages (type 109) through CustomMsgHandler, whose handler for the message's
 * custom sub-type fills the view object (hints, merge forward, the loading row).
 */
public class CustomMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 109;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        MessageVO converted = CustomMsgHandler.convert(message, msgVo);
        if (converted == null) {
            return false;
        }
        // a handler may answer with another view object: the list shows msgVo, so it takes its values
        if (converted != msgVo) {
            msgVo.content = converted.content;
            msgVo.needBubble = converted.needBubble;
            msgVo.needReadStatus = converted.needReadStatus;
        }
        return true;
    }
}
