/*
 * Unwraps backend template messages (type 503 whose template id is 20015) into the message type
 * and payload named inside the template's JSON data. Each matching message is changed in place and
 * tagged convertFrom=bc in its local ext. All other messages pass through unchanged.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * massage 适配bc 模版消息
 * 只转换
 */

public class BcTemplateMessageHandler {

    public final String identifier;
    public final String channelType;

    public BcTemplateMessageHandler(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    /**
     * 原地修改，外面不用重新赋值
     */
    public List<Message> handleMessage(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return messages;
        }
        for (Message messageDO : messages) {

            //后台模版消息
            if (messageDO.getMsgType() == 503) {
                TemplateMsgBody templateData = new TemplateMsgBody(messageDO.getOriginalData());
                // Only template id 20015 holds a wrapped message; other 503 templates are kept as
                // they are.
                if (templateData.getTemplate().id != 20015) {
                    continue;
                }
                // A parse failure is caught per message, and because the type is set only after
                // every read has succeeded, the failing message stays unchanged.
                try {
                    //取出body中的tempId和templateData，转换为对应类型的消息
                    String data = templateData.getTemplate().data;
                    // The data is expected as {"body":{"tempId":N,"templateData":{...}}}; a
                    // missing body throws and is caught, while a missing tempId gives type 0.
                    JSONObject jsonObject1 = JSON.parseObject(data);
                    JSONObject jsonObject = jsonObject1.getJSONObject("body");
                    int tempId = jsonObject.getIntValue("tempId");
                    JSONObject templateContent = jsonObject.getJSONObject("templateData");
                    messageDO.setMsgType(tempId);
                    messageDO.setOriginalData(templateContent);
                    // Records that the message was converted from a BC template.
                    messageDO.getLocalExt().put("convertFrom", "bc");
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }

            }
        }
        return messages;
    }
}
