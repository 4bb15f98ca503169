package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Converts Weex card messages (types 110 and 141). A type-110 body is first rewritten to its card
 * (WeexConvertMessageHelper: the card's Weex url, data and options by its template address). No
 * Weex card view is in the message flow, so a card type that the msgtype2text config names is shown
 * as that text (DegradeConvertHelper); any other card is left unconverted for the degrade view.
 */
public class WeexMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 110 || type == 141;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        WeexConvertMessageHelper.compatConvert(message);
        String text = DegradeConvertHelper.INSTANCE.msgtype2text(msgVo);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        msgVo.content = new Text(text);
        msgVo.needBubble = false;
        return true;
    }
}
