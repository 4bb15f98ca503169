package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Runs on every message before and after its body is converted by the type converters.
 */
public interface IAdvMessageConvert {
    void onConvertBodyBefore(Message data, ConvertContext context, MessageVO convertData);

    void onConvertBodyAfter(Message data, ConvertContext context, MessageVO convertData);
}
