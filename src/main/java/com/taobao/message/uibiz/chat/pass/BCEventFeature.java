/*
 * Chat feature that ties a BcChatEventListener to the component's lifetime. componentWillMount
 * runs the parent's mount, then builds a listener from the inherited account, context, parameters,
 * target, identity, data source, nick and conversation code, and registers it with the
 * BcEventService from GlobalContainer. componentWillUnmount runs the parent's unmount, then
 * unregisters that listener. When no BcEventService is available at mount, no listener is created,
 * and the null check in removal then skips unregistering.
 */
package com.taobao.message.uibiz.chat.pass;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.core.GlobalContainer;

@ExportExtension
public final class BCEventFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.bcEvent";
    public static final String TAG = "BCEventFeature";
    public BcChatEventListener chatEventListener;
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        removeChatEventListener();
    }
    public MessageFlowContract.IMessageFlow mMessageFlow;
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        addChatEventListener();
    }
    private void addChatEventListener(){
        BcEventService eventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(eventService != null){
            // A new listener replaces any earlier one in this field, so removal only reaches the
            // most recently registered instance.
            chatEventListener = new BcChatEventListener(mIAccount, mContext, mParam, mTarget, mIdentity, mDataSource,
                mTargetNick, mConversationCode);
            eventService.addEventListener(chatEventListener);
        }
    }
    private void removeChatEventListener(){
        BcEventService eventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(eventService != null && chatEventListener != null){
            eventService.removeEventListener(chatEventListener);
        }
    }
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
