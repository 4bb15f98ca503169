/*
 * Swaps the message list in the first call argument for the list the image-text manager returns
 * from getOriginMessage, so the intercepted call runs on that list.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 图文消息send or 图文消息更新 的拦截
 *
 */
public class ImageTextMessageInterceptor implements IMethodInterceptor {
    public ImageTextMessageManager imageTextMessageManager;

    public ImageTextMessageInterceptor(String identifier, String type) {
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, type);
    }

    /**
     * Arguments other than the first are returned as they came. A null first argument is returned
     * unchanged, and an empty array or a non-List first argument throws.
     */
    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("params is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(params[0] instanceof List){
            // Unchecked cast: only the List type is tested, so the elements are assumed to be
            // Message instances.
            List<Message> imageTextMessages = (List<Message>)params[0];
            params[0] = imageTextMessageManager.getOriginMessage(imageTextMessages);
        }else {
            throw new RuntimeException("param[0] type = "+params[0].getClass());
        }
        return params;
    }
}
