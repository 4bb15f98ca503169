/*
 * Checks the read status of chat messages each time the message list stops scrolling. On mount the
 * feature subscribes to the "DefaultChatComponent" chat component. From it, the feature takes the
 * message-flow interface and builds a BcMessageReadHelper for it, and the subscription is kept in
 * mDisposables. Each "listScrollIdle" bubble event then calls checkMessageReadStatus on that
 * helper.
 */
package com.taobao.message.uibiz.chat.feature;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;

/*
*
*
* 会话页已读feature*/
@ExportExtension
public class MsgReadFeature extends ChatBizFeature {

    /**
     * Name
     */
    public static final String NAME = "extension.message.chat.msgRead";

    public MessageFlowContract.IMessageFlow msgFlowComponent;
    public BcMessageReadHelper msgReadHelper;

    /**
     * Scroll-idle events before the chat component has been delivered return false and are not
     * passed on to super.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.listScrollIdle")) {
            if (msgFlowComponent == null) {
                return false;
            }
            // A fallback that builds the helper lazily if a flow component exists but no helper
            // was created yet.
            if (msgReadHelper == null) {
                msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
            }
            msgReadHelper.checkMessageReadStatus();
        }
        // Every other event, and each handled scroll-idle event, still goes to super.handleEvent.
        return super.handleEvent(event);
    }


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
            .subscribe(iChat -> {
                msgFlowComponent = iChat.getMessageFlowInterface();
                // Each emission replaces the helper, so the helper always stays bound to the
                // latest message-flow interface.
                msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
            }));
    }


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
