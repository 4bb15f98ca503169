package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads the pictures of goods cards before a page of messages shows: the picture of each
 * shared goods card (type 111). A goods link in a text (type 101) has no picture until its goods
 * are asked for, so it has none to preload. The callback, when given, is told once every picture
 * has loaded or failed, or at once when there is none.
 */
public class ShareGoodsImageProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack) {
        List<ImageInfo> images = new ArrayList<>();
        Set<String> urls = new HashSet<>();
        if (messageList != null) {
            for (Message message : messageList) {
                if (message != null && message.getMsgType() == 111 && message.getOriginalData() != null) {
                    String url = new ShareGoodsMsgBody(message.getOriginalData()).getPicUrl();
                    if (!TextUtils.isEmpty(url) && urls.add(url)) {
                        images.add(new ImageInfo(url, 0, 0));
                    }
                }
            }
        }
        preFetchImages(images, contextMap, conversation, messageList, resCallBack);
    }
}
