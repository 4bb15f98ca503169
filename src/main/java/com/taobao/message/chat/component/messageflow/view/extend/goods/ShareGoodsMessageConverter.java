package com.taobao.message.chat.component.messageflow.view.extend.goods;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A shared goods card (type 111): its content is the message's goods body (title, picture, price,
 * the url it opens), shown as a card without a bubble by the view that ComponentMapping names for
 * type 111. A message without content is left unconverted.
 */
public class ShareGoodsMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 111;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        msgVo.content = new ShareGoodsMsgBody(message.getOriginalData());
        msgVo.needBubble = false;
        return true;
    }
}
