/*
 * Wraps a send callback so that a failed send can leave local feedback in the conversation before
 * the error reaches the caller. onError inspects the ResultCode passed as serverExt. The
 * add-friend limit code triggers a lookup of the conversation identifier and inserts a local
 * system message with an add-friend link; any other "DIS_" code that comes with text inserts that
 * text as a system message. It then looks for a nested security notice inside the errorMsg JSON
 * and hands it to MsgSecurityNotifyHelper. Completion, data and the error itself are passed on to
 * wrapCallback.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgSecurityNotifyHelper;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NewMessageSendErrorCallbackHandle implements DataCallback<List<Message>> {
    public String identifier;
    public String channelType;
    /**
     * onError uses the first model and its conversation code, so the limit and security branches
     * need at least one entry here.
     */
    public List<SendMessageModel> sendMessageModels;
    public IMessageServiceFacade messageService;
    public DataCallback<List<Message>> wrapCallback;

    public static final String LIMIT_FILTER = "DIS_";
    public static final String ADD_FRIEND_LIMIT = LIMIT_FILTER + "MsgLimitForAddTaoFriend";

    public NewMessageSendErrorCallbackHandle(String identifier,
                                             String channelType,
                                             List<SendMessageModel> sendMessageModels,
                                             IMessageServiceFacade messageService,
                                             DataCallback<List<Message>> wrapCallback){
        this.identifier = identifier;
        this.channelType = channelType;
        this.sendMessageModels = sendMessageModels;
        this.messageService = messageService;
        this.wrapCallback = wrapCallback;
    }

    /**
     * Builds send models from messages that already exist, copying conversation code, type, data,
     * summary and extensions, with the receiver and then the sender as targets.
     */
    public NewMessageSendErrorCallbackHandle(String identifier,
                                             List<Message> sendMessages,
                                             String channelType,
                                             IMessageServiceFacade messageService,
                                             DataCallback<List<Message>> wrapCallback){
        this.identifier = identifier;
        this.channelType = channelType;

        List<SendMessageModel> sendMessageModels = new ArrayList<>();

        for(Message message : sendMessages){
            List<Target> targetList = new ArrayList<>();
            targetList.add(message.getReceiver());
            targetList.add(message.getSender());
            SendMessageModel sendMessageModel = new SendMessageModel(
                    message.getConversationCode(),
                    message.getMsgType(),
                    message.getOriginalData(),
                    message.getSummary(),
                    message.getExt(),
                    message.getLocalExt(),
                    targetList
            );

            sendMessageModels.add(sendMessageModel);
        }

        this.sendMessageModels = sendMessageModels;
        this.messageService = messageService;
        this.wrapCallback = wrapCallback;
    }

    @Override
    public void onComplete() {
        wrapCallback.onComplete();
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object serverExt) {

        if(serverExt instanceof ResultCode){
            ResultCode resultCode = (ResultCode)serverExt;
            String passthroughErrorCode = resultCode.passthroughErrorCode;
            String passthroughError = resultCode.passthroughError;

            // Checked before the general "DIS_" branch, because this code also starts with that
            // prefix.
            if(TextUtils.equals(passthroughErrorCode, ADD_FRIEND_LIMIT)){
                //加为好友
                ConversationIdentifierCcodeMemCache.getInstance(identifier, channelType).getConversationIdentifier(sendMessageModels.get(0).getConversationCode(), new DataCallback<ConversationIdentifier>() {
                    // Lookup completion and failure are both ignored, so no friend prompt is shown
                    // when the identifier cannot be resolved.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String code, String msg, Object serverExtErr) {

                    }

                    @Override
                    public void onData(ConversationIdentifier data) {

                        ActivePart activePart = new ActivePart();
                        // Index 23 and length 6 cover the last six characters of the prompt text
                        // below, the add-friend link part, which gets the given colour.
                        activePart.index = 23;
                        activePart.length = 6;
                        activePart.color = Color.parseColor("#ff5000");
                        String param = "t_"+data.getBizType()+"|btn-addF";
                        long targetLong = Long.parseLong(data.getTarget().getTargetId());
                        // The target id is XORed with a fixed constant before it is placed in the
                        // request as friendFlag.
                        long targetNew = targetLong ^ 0x29db4e75cL;
                        String targetStr = String.valueOf(targetNew);
                        // The link describes a friend-request call whose source is param, e.g.
                        // "t_<bizType>|btn-addF", and whose friendFlag is the XORed id.
                        activePart.url = String.format("wangx://mtop/request?data={\"api\":\"mtop.com.taobao.relation.friendrequest\"," +
                                "\"v\":\"1.0\",\"needecode\":true,\"needsession\":true,\"params\":{\"source\":\"%1$s\",\"friendFlag\":\"%2$s\",\"flagType\":0}}", param, targetStr);
                        SendMessageModel localMsg = SendMessageBuilder.createSystemMessage("你们还不是好友哦，成为好友后才可以继续聊天哦！添加好友>>", null, Collections.singletonList(activePart), sendMessageModels.get(0).getConversationCode());
                        List<SendMessageModel> sendMessageModelList = Collections.singletonList(localMsg);
                        messageService.sendLocalMessages(sendMessageModelList, null, null);
                    }
                });
            }else if(passthroughErrorCode != null && passthroughErrorCode.startsWith(LIMIT_FILTER) && !TextUtils.isEmpty(passthroughError)){
                //发送提示文本
                SendMessageModel localMsg = SendMessageBuilder.createSystemMessage(passthroughError,null, null, sendMessageModels.get(0).getConversationCode());
                // For other limit codes, this branch shows the server's passthroughError text as a
                // local system message; an empty text shows nothing.
                List<SendMessageModel> sendMessageModelList = Collections.singletonList(localMsg);
                messageService.sendLocalMessages(sendMessageModelList, null, null);
            }
        }

        // errorMsg is parsed as JSON whose "extra_info" field is itself a JSON string holding
        // "security_notify". A non-JSON errorMsg throws, which is caught and printed, so the error
        // is still forwarded below.
        if(!TextUtils.isEmpty(errorMsg)){
            try{
                JSONObject errorMsgJson = new JSONObject(errorMsg);
                String extraInfo = errorMsgJson.optString("extra_info");
                if(!TextUtils.isEmpty(extraInfo)){
                    JSONObject extraJson = new JSONObject(extraInfo);
                    String securityNotifyJson = extraJson.optString("security_notify");
                    if(!TextUtils.isEmpty(securityNotifyJson)){
                        MsgSecurityNotifyHelper.dealSendErrorMsg(securityNotifyJson, sendMessageModels.get(0), identifier, channelType);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        wrapCallback.onError(errorCode, errorMsg, serverExt);
    }

    @Override
    public void onData(List<Message> data) {
        wrapCallback.onData(data);
    }

}
