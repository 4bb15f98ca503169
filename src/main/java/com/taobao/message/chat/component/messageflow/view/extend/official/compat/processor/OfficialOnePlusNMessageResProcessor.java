package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads the pictures of the one-plus-N cards (type 7, the brand card) of a page before it
 * shows: the card's big image, the account's avatar and the image of each recommended item. The
 * callback, when given, is told once every picture has loaded or failed, or at once when there is
 * none.
 */
public class OfficialOnePlusNMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack) {
        Set<String> urls = new HashSet<>();
        List<ImageInfo> images = new ArrayList<>();
        if (messageList != null) {
            for (Message message : messageList) {
                if (message == null || message.getOriginalData() == null) {
                    continue;
                }
                OfficialBrandCardBody body = new OfficialBrandCardBody(message.getOriginalData());
                add(images, urls, body.getImageUrl());
                add(images, urls, body.getAvatarUrl());
                List<OfficialRecommandItem> recommand = body.getRecommand();
                if (recommand != null) {
                    for (OfficialRecommandItem item : recommand) {
                        add(images, urls, item.imageUrl);
                    }
                }
            }
        }
        preFetchImages(images, contextMap, conversation, messageList, resCallBack);
    }

    private static void add(List<ImageInfo> images, Set<String> urls, String url) {
        if (!TextUtils.isEmpty(url) && urls.add(url)) {
            images.add(new ImageInfo(url, 0, 0));
        }
    }
}
