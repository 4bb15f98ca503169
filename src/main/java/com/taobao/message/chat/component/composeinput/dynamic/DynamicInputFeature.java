/*
 * Chat extension that builds a DynamicChatInputProviderImpl from the chat's context on mount,
 * installs it as the global input provider, and releases it on unmount. The static
 * providerRegCount tracks mounted instances, so the global provider is cleared only when the last
 * one unmounts. For example, mounting chats A then B leaves B's provider installed, and after B
 * unmounts it stays until A unmounts too.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

@ExportExtension
public class DynamicInputFeature extends ChatBizFeature {

    public static final String TAG = "DynamicInputFeature";

    public static final String NAME = "extension.message.chat.dynamicInput";

    public static int providerRegCount;

    public DynamicChatInputProviderImpl dynamicChatInputProvider;

    public  IGroupMemberServiceFacade groupMemberServiceFacade;

    private void registerInputProvider() {
        ++providerRegCount;
        Conversation conversation = mConversation;
        // A null conversation counts as status 0, so the status-2 subtype rule never applies.
        dynamicChatInputProvider = new DynamicChatInputProviderImpl(mBizType,mIdentity,conversation==null?0:conversation.getStatus(),mEntityType,mTarget,groupMemberServiceFacade);
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
    }

    private void unRegisterInputProvider(){
        --providerRegCount;
        if(providerRegCount==0){
            ChatConfigManager.getInstance().setChatInputProvider(null);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        unRegisterInputProvider();
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The group member service stays null when no data SDK matches this identity and data
        // source, and the provider then skips the role lookup.
        IDataSDKServiceFacade dataSDK = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity,mDataSource);
        if(dataSDK!=null){
            groupMemberServiceFacade = dataSDK.getGroupMemberService();
        }
        registerInputProvider();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
