package com.taobao.message.chat.component.messageflow.view.extend.coupon;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Converts coupon card messages (type 115, the flow item "component.message.flowItem.sepB1"). No
 * line gives the coupon card's fields, so the content is the message's own content as it came; a
 * message without content is left to the next converter.
 */
public class CouponMessageConvert implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 115;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        msgVo.content = message.getOriginalData();
        return true;
    }
}
