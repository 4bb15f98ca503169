/*
 * Forwards entering a conversation to the image-text message manager shared for this identifier
 * and type. The interceptor never alters the call arguments.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;

/**
 * 控制当前dataSDK的enter
 *
 */
public class ImageTextEnterConversationInterceptor implements IMethodInterceptor {

    public ImageTextMessageManager imageTextMessageManager;

    public ImageTextEnterConversationInterceptor(String identifier, String type) {
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, type);
    }

    /**
     * A null first argument is let through untouched. A String is passed to enterConversation. Any
     * other type throws, naming its class.
     */
    @Override
    public Object[] intercept(Object... params) {
        // An empty argument array is rejected, because the first argument is required.
        if(params.length == 0){
            throw new RuntimeException("params is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(params[0] instanceof String){
            imageTextMessageManager.enterConversation((String) params[0]);
        }else {
            throw new RuntimeException("param[0] type = "+params[0].getClass());
        }
        return params;
    }
}
