/*
 * Listens for message service events and forwards two kinds of them to extension points set up for
 * one identifier and channel type. Arriving messages go to each IMsgArriveOpenPoint from a
 * provider that is looked up lazily in GlobalContainer. Sent-message progress is handed to
 * SendMessageOpenPointHelper without that lookup. All other message events are ignored.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.SendMessageOpenPointHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;

public class MessageOpenPointEvent implements MessageService.EventListener {

    public static final String TAG = "MessageOpenPointEvent";

    /**
     * Volatile so that a lookup finished on one thread is seen as finished on the others.
     */
    public volatile boolean isInit = false;

    public MsgSDKNewOpenPointProvider mMsgSDKNewOpenPointProvider;
    public String mIdentifier;
    public String channelType;

    public MessageOpenPointEvent(String identifier, String type){
        this.mIdentifier = identifier;
        this.channelType = type;
    }

    /**
     * Looks the provider up once; isInit is set even when the container returns null, so a missing
     * provider is not looked up again and later arrive events are skipped.
     */
    private void checkInitOpenPointProvider(){
        if(isInit){
            return;
        }
        if(!isInit){
            mMsgSDKNewOpenPointProvider = GlobalContainer.getInstance().get(MsgSDKNewOpenPointProvider.class, mIdentifier, channelType);
        }
        isInit = true;
    }

    @Override
    public void onMessageArrive(List<Message> list) {
        MessageLog.e(TAG, "onMessageArrive");
        checkInitOpenPointProvider();
        // Both the provider and its arrive-point provider must exist before any open point is
        // called.
        if(mMsgSDKNewOpenPointProvider != null && mMsgSDKNewOpenPointProvider.getMsgArriveOpenPointProvider() != null){
            List<IMsgArriveOpenPoint> msgArriveOpenPoints = mMsgSDKNewOpenPointProvider.getMsgArriveOpenPointProvider().getMessageArriveOpenPoints();
            for(IMsgArriveOpenPoint one : msgArriveOpenPoints){
                // Each open point is called on its own: in release an exception is printed and the
                // loop goes on to the next point, while in debug it is rethrown wrapped, which
                // stops the loop.
                try {
                    one.onMessageArrive(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(Env.isDebug()){
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
        MessageLog.e(TAG, "onMessageSend");
        // Needs only the identifier and channel type, so it works without the provider lookup.
        SendMessageOpenPointHelper.dealSendMessageAfterAction(mIdentifier, channelType, list);
    }

    /**
     * Read-state, update, delete, delete-by-conversation, revoke and tag events have no handling
     * here.
     */
    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }

}
