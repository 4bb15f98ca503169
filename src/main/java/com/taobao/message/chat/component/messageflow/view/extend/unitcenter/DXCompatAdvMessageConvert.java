package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.WeexToPelriToAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util.CardUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Runs around every message's conversion: once a Weex card (type 110 or 141) has been converted
 * (its url rewritten by WeexMessageConverter), the card whose Weex url the weex2DinamicX config maps
 * to a PelriTo template takes that template id as its view type (WeexToPelriToAdapter), and is
 * marked a card; other Weex cards are marked not a card.
 */
public class DXCompatAdvMessageConvert implements IAdvMessageConvert {

    @Override
    public void onConvertBodyBefore(Message data, ConvertContext context, MessageVO convertData) {
    }

    @Override
    public void onConvertBodyAfter(Message data, ConvertContext context, MessageVO convertData) {
        if (data.getOriginalData() == null || (data.getMsgType() != 110 && data.getMsgType() != 141)) {
            return;
        }
        WeexToPelriToAdapter.getInstance().weexUrl2TemplateId(data, convertData);
        if (convertData.msgType != data.getMsgType()) {
            CardUtil.tagIsCard(data);
        } else {
            CardUtil.tagIsNotCard(data);
        }
    }
}
