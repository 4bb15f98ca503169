/*
 * Forwards leaving a conversation to the image-text message manager shared for this identifier and
 * type. The interceptor never alters the call arguments.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;

/**
 * 控制当前dataSDK的leave
 *
 */
public class ImageTextLeaveConversationInterceptor implements IMethodInterceptor {

    public ImageTextMessageManager imageTextMessageManager;

    public ImageTextLeaveConversationInterceptor(String identifier, String type) {
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, type);
    }

    /**
     * A null first argument passes through. A String goes to leaveConversation. Any other type
     * throws with its class name, and an empty array throws before that.
     */
    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("params is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(params[0] instanceof String){
            imageTextMessageManager.leaveConversation((String) params[0]);
        }else {
            throw new RuntimeException("param[0] type = "+params[0].getClass());
        }
        return params;
    }
}
