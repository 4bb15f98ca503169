package com.taobao.message.uibiz.chat.feature;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.wx.utils.MsgFeatureUtil;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marks received messages in a message flow as read, either by querying their read state after a
 * scroll settles or by clearing unread counts on earlier messages when new items load.
 */
public class BcMessageReadHelper {

    public static final String TAG = "BcMessageReadHelper";
    public final String identifier;
    public final String identifierType;
    public final MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    /**
     * Codes already queried for read status; an entry is removed again only when its query fails,
     * so each code is asked for at most once per successful query.
     */
    public Set<MsgCode> readStatusReqCache = new HashSet<>();

    public BcMessageReadHelper(final MessageFlowContract.IMessageFlow messageFlowOpenComponent,
        String identifier, String identifierType) {
        this.messageFlowOpenComponent = messageFlowOpenComponent;
        messageFlowOpenComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> sender) {

            }

            @Override
            public void onItemLoad(int position) {
                try {
                    // Here position is passed as the item count, so the scan starts at index 0
                    // and, like the other callbacks, runs to the end of the list.
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), 0, position);
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, "onItemRangeInserted::markMsgReadForSpecialCase::::" + throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> sender, int positionStart, int itemCount) {
                try {
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable throwable) {
                    MessageLog
                        .e(TAG, "onItemRangeChanged::markMsgReadForSpecialCase::::" + throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
                try {
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, "onItemRangeInserted::markMsgReadForSpecialCase::::" + throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> sender, int positionStart, int itemCount) {

            }
        });
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    public void checkMessageReadStatus() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // A missing account does not stop the check; only an account whose long nick has message
        // read disabled returns early.
        if (account != null && !TBWangxinConfigUtils.enableMessageRead(account.getLongNick())) {
            return;
        }
        List<MessageVO> msgList = messageFlowOpenComponent.getMessageVOList();

        List<MsgCode> msgCodes = new ArrayList<>();
        Map<MsgCode, String> cidMap = new HashMap<>();
        for (MessageVO messageVO : msgList) {
            Message msg = (Message)messageVO.originMessage;
            if (msg == null) {
                continue;
            }
            // Only messages with head type 2, status 0 and still unread are queried; codes are
            // added to the cache before the query so overlapping scrolls do not send the same code
            // twice.
            if (messageVO.headType == 2 && isUnread(msg)
                && msg.getStatus() == 0) {
                MsgCode code = ((Message)messageVO.originMessage).getCode();
                if (!readStatusReqCache.contains(code)) {
                    msgCodes.add(code);
                    cidMap.put(code, ((Message)messageVO.originMessage).getConversationCode());
                    readStatusReqCache.add(code);
                }
            }
        }
        // Nothing new to query, so no service call is made.
        if (msgCodes.size() == 0) {
            return;
        }
        IMessageServiceFacade messageManager
            = MsgSdkAPI.getInstance().getDataService(identifier,
            identifierType).getMessageService();
        if (messageManager != null) {
            List<MsgLocate> msgLocates = new ArrayList<>();
            for (MsgCode code : msgCodes) {
                MsgLocate locate = new MsgLocate();
                locate.setCode(code);
                locate.setCid(cidMap.get(code));
                msgLocates.add(locate);
            }
            messageManager.listMessageByMessageCode(msgLocates, null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
                    if (data != null && data.size() > 0) {
                        updateMsgReadStatus(data);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    // A failed query removes its codes from the cache, so the next scroll idle can
                    // query them again.
                    readStatusReqCache.removeAll(msgCodes);
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * 更新消息已读状态，同时更新本地状态
     */
    private void updateMsgReadStatus(List<Message> data) {

        // Messages that still report unread receivers are skipped; only those whose receiver
        // unread count is zero or below are written back.
        List<MessageUpdateData> updateDataList = new ArrayList<>();
        for (Message model : data) {
            if (getMsgReceiverUnreadCount(model) > 0) {
                continue;
            }
            String validMsgId = model.getCode().getMessageId();
            String validMsgCid = model.getCode().getClientId();
            // Codes whose message id begins with "loading" or whose client id is empty are skipped
            // before any update is built.
            if (validMsgId.startsWith("loading") || TextUtils.isEmpty(validMsgCid)) {
                MessageLog.e(TAG, "msgCode is invalid:" + model.getCode());
                continue;
            }
            MessageUpdateData messageUpdate = new MessageUpdateData();
            messageUpdate.setCode(model.getCode());
            messageUpdate.setConversationCode(model.getConversationCode());
            MessageReceiverState messageReceiverState = model.getReceiverState();
            // The receiver state is changed in place on the message object and then sent as the
            // update value.
            messageReceiverState.getUnread().setCount(0);
            messageUpdate.setUpdateValue("receiverState", messageReceiverState);

            Map<String, Object> localExt = model.getLocalExt();
            if (localExt == null) {
                localExt = new HashMap<>();
            }
            // Writing receiverState 1 into the local ext makes isUnread return false for this
            // message, even if the unread count changes again later.
            localExt.put("receiverState", 1);
            messageUpdate.setUpdateValue("localExt", localExt);
            updateDataList.add(messageUpdate);
        }
        IMessageServiceFacade messageManager
            = MsgSdkAPI.getInstance().getDataService(identifier,
            identifierType).getMessageService();

        // When no message service exists the prepared updates are dropped without a log entry.
        if (messageManager != null) {
            messageManager.updateMessage(updateDataList, null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "markMessageRead success!");
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    MessageLog.e(TAG, "markMessageRead failed!" + errorCode + ", " + errorMessage);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Any missing piece of the receiver state chain counts as 0 unread; debug builds rethrow
     * instead, so the gap shows up during development.
     */
    private int getMsgReceiverUnreadCount(Message message) {
        int result = 0;
        try {
            result = message.getReceiverState().getUnread().getCount();
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Unread means a positive receiver unread count and no local receiverState flag equal to 1.
     */
    private boolean isUnread(Message message) {
        return getMsgReceiverUnreadCount(message) > 0 && ValueUtil
            .getInteger(message.getLocalExt(), "receiverState") != 1;
    }

    private boolean enableMarkRead(Message message) {
        String unfixReadFlag = "";
        // The flag is read from bizDataExt when that key exists, otherwise from msg_feature inside
        // msg_ext_info; it stays empty when neither is found.
        if (message.getExt().containsKey("bizDataExt")) {
            JSONObject bizDataExt
                = (JSONObject)message.getExt()
                .get("bizDataExt");
            if (bizDataExt != null) {
                unfixReadFlag = bizDataExt.getString("unfix_readflag");
            }
        } else {
            Map<String, Object> msgExtInfoMap
                = (Map<String, Object>)ValueUtil.getMap(message.getExt(), "msg_ext_info");
            if (msgExtInfoMap != null) {
                unfixReadFlag = (String)msgExtInfoMap.get("msg_feature");
            }
        }
        return MsgFeatureUtil.isMsgRealReadedFeatureEnable(unfixReadFlag);
    }

    private void markMsgReadForSpecialCase(List<MessageVO> msgList, int positionStart, int itemCount) {
        // An out-of-range start or an item count of zero or less does nothing; past that point the
        // count is not used to bound the scan.
        if (msgList == null || positionStart < 0 || positionStart >= msgList.size() || itemCount <= 0) {
            return;
        }
        List<Message> markReadMsgList = new ArrayList<>();
        for (int i = positionStart; i < msgList.size(); i++) {
            Message msg = (Message)msgList.get(i).originMessage;
            if (msg == null) {
                continue;
            }
            // Sent messages and messages whose read feature is enabled do not trigger any
            // clearing.
            if (NewMessageExtUtil.getDirection(msg) ==
                MessageExtUtil.Direction.SEND.getValue()) {
                continue;
            }
            if (enableMarkRead(msg)) {
                continue;
            }
            int count = 0;
            // Walks back from each received message; count counts every earlier message looked at,
            // and the walk stops only after a non-received message is seen once count reaches 10.
            // Example: for i = 15, a non-received message at j = 5 gives count 10 and ends the
            // walk.
            for (int j = i - 1; j >= 0; j--) {
                count++;
                Message reverseMsg = (Message)msgList.get(j).originMessage;
                if (reverseMsg == null) {
                    continue;
                }
                if (NewMessageExtUtil.getDirection(reverseMsg)
                    != MessageExtUtil.Direction.RECEIVE.getValue()) {
                    //消息类型104、105不清除未读
                    if (reverseMsg.getMsgType() != 104 && reverseMsg.getMsgType() != 105 && isUnread(reverseMsg)) {
                        // The count is cleared in memory before the update call, so later scans in
                        // the same pass no longer treat this message as unread.
                        reverseMsg.getReceiverState().getUnread().setCount(0);
                        markReadMsgList.add(reverseMsg);
                    }
                    if (count >= 10) {
                        break;
                    }
                }
            }
        }
        if (markReadMsgList.size() > 0) {
            updateMsgReadStatus(markReadMsgList);
        }
    }
}
