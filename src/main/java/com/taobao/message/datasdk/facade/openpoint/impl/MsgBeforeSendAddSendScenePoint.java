/*
 * Before a batch is sent, adds to each message's ext map the scene its conversation is in, as
 * recorded in IConversationSceneService. It edits the messages in place and returns false without
 * calling back. A config switch can turn it off.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IConversationSceneService;
import com.taobao.message.datasdk.facade.openpoint.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgBeforeSendAddSendScenePoint implements ISendMessageOpenSdkPoint {

    public UserContext mUserContext;

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
    }

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> messageModel, OpenPointCallBack<List<SendMessageModel>> interceptCallBack) {
        // The switch defaults to "1"; any other configured value skips the tagging.
        if (!"1".equals(ConfigCenterManager.getDataConfig("enableSendAddSendScene","1"))){
            return false;
        }
        // Without a context from onInitContext, or without a scene service for the account and
        // channel, messages pass through untouched.
        if (mUserContext != null) {
            IConversationSceneService conversationSceneService = GlobalContainer.getInstance().get(IConversationSceneService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
            if (conversationSceneService != null) {
                for (SendMessageModel message : messageModel) {
                    Map<String,Object> ext = message.getExt();
                    // A message without an ext map gets a new one through setExt before any scene
                    // is added, even when no scene is found for it.
                    if (ext == null) {
                        ext = new HashMap<>();
                        message.setExt(ext);
                    }
                    // Example: after enterScene("c1", "s1"), a message with code "c1" gets
                    // scene=s1, while a message whose code has no entered scene gets no scene key.
                    String scene = conversationSceneService.queryScene(message.getConversationCode());
                    if (scene != null) {
                        ext.put("scene", scene);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messageProgressList, OpenPointCallBack<List<SendMessageProgress>> interceptCallBack) {
        return false;
    }
}
