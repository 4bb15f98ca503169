package com.taobao.message.chat.message.image;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads the picture of each image and video message of a page before it shows, at the size
 * its bubble will have: a video's cover (pic), else the image's url, read as the image and video
 * bodies read them. The callback, when given, is told once every picture has loaded or failed, or
 * at once when there is none.
 */
public class ImageAndVideoMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack) {
        List<ImageInfo> images = new ArrayList<>();
        Set<String> urls = new HashSet<>();
        if (messageList != null) {
            for (Message message : messageList) {
                if (message == null || message.getOriginalData() == null) {
                    continue;
                }
                NewVideoMsgBody video = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
                NewImageMsgBody image = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
                String url = getValidUrl(video.getPic(), image.getUrl());
                if (!TextUtils.isEmpty(url) && urls.add(url)) {
                    images.add(new ImageInfo(url, image.getWidth(), image.getHeight()));
                }
            }
        }
        preFetchImages(images, contextMap, conversation, messageList, resCallBack);
    }
}
