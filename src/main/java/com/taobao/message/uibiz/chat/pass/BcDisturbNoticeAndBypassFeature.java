/*
 * Reacts to the chat page's first batch of messages in two ways: it may point the bypass
 * conversation at whoever sent the newest message not from the current user, and it may add an
 * in-memory system notice suggesting mute settings. handleEvent copies the batch, sorts it
 * newest-first, then runs the target switch before the notice check. Both read the conversation,
 * identity and account held by ChatBizFeature. componentWillMount sets up the message flow
 * reference and the bypass check, and componentWillUnmount clears the bypass context for the
 * conversation. Clicks on the notice's link are tracked through a local ext marker that the notice
 * carries.
 */
package com.taobao.message.uibiz.chat.pass;

import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.EServiceContact;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uibiz.chatparser.BcPassParser;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 防打扰提示 + by_pass 时按最近一条对方消息的发送者切换会话目标
 */
@ExportExtension
public class BcDisturbNoticeAndBypassFeature extends ChatBizFeature {
    public static final String TAG = "BcDisturbNoticeAndBypassFeature";

    //开关
    public static final String KEY_NOTICE_SWITCH = "disturbMessageNoticeSwitch";
    //hook extInfo key
    public static final String EXT_KEY = "disturbMessageNotice";
    //首页消息是否尚未处理过
    public boolean isFirst = true;
    /**
     * Filled asynchronously by the subscription in componentWillMount; while it is still null, no
     * notice can be shown.
     */
    public MessageFlowContract.IMessageFlow mMessageFlowComponent;

    //按最后一条消息分流的开关和时间配置
    public static final String KEY_SWITCH = "dispatchByLastMessageSwitch";
    public static final String KEY_TIME = "dispatchByLastMessageTime";

    /**
     * Orders by sort time descending so index 0 is the newest message, e.g. times 300, 100, 200
     * sort to 300, 200, 100; both deal methods scan from the start and rely on this order.
     */
    public Comparator<Message> messageBigComparator = new Comparator<Message>() {
        @Override
        public int compare(Message o1, Message o2) {
            if(o1.getSortTimeMicrosecond() < o2.getSortTimeMicrosecond()) {
                return 1;
            } else if (o1.getSortTimeMicrosecond() > o2.getSortTimeMicrosecond()) {
                return -1;
            }else {
                return 0;
            }

        }
    };

    /**
     * Takes the newest message whose type is not 118 and whose sender is not the current user, and
     * if it was sent within the configured window, makes its sender and nick the dispatch target
     * of the bypass conversation context.
     */
    private void dealBcDispatchTargetId(List<Message> messages) {
        String disPatchSwitch = ConfigManager.getInstance().getConfigCenter()
                .getDataConfig(KEY_SWITCH, "0");
        // A config value of "1" turns this step off; the default "0" lets it run.
        if(TextUtils.equals(disPatchSwitch, "1")) {
            MessageLog.e(TAG, " disPatchSwitch return " + disPatchSwitch);
            return;
        }
        EServiceContact eServiceContact =  NewByPassImpl.getInstance(mIdentity, mDataSource).getServiceContact(mConversation.getConversationCode());
        // Nothing is changed when there is no service contact or the contact is marked as needing
        // bypass.
        if(eServiceContact == null || eServiceContact.needByPass ){
            MessageLog.e(TAG, "eServiceContact is null");
            return;
        }
        ConversationContext conversationContext = NewByPassImpl.getInstance(mIdentity, mDataSource).getByPassDispatchTargetContext(mConversation.getConversationCode());
        if (conversationContext != null && conversationContext.getTargetNick().contains(":")) {
            MessageLog.e(TAG, " dealBcDispatchTargetId contains :" + conversationContext.getTargetNick());
            //目标昵称已含冒号时不再查找
            return;
        }
        Message insertMessage = null;
        for (Message message : messages) {
            // The user id is turned into a string so it can be compared with the sender's string
            // target id.
            if(message.getMsgType() != 118 && (!TextUtils.equals(message.getSender().getTargetId(), mIAccount.getUserId()+ ""))) {
                insertMessage = message;
                break;
            }
        }
        if(insertMessage == null) {
            return;
        }
        long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        String dispatchTimeStr = ConfigManager.getInstance().getConfigCenter()
                .getDataConfig(KEY_TIME, "15552000000");
        MessageLog.e(TAG, " orange durTime " + dispatchTimeStr);
        long dur = 15552000000L; //默认180天
        // A config value that cannot be parsed keeps the 180-day default instead of failing the
        // step.
        try {
            dur = Long.parseLong(dispatchTimeStr);
        }catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, e);
        }
        // Window in milliseconds: with the default 15552000000 (180 days), a message sent 200 days
        // ago is skipped and one sent yesterday is used.
        if(currentTime - insertMessage.getSendTime() > dur) {
            MessageLog.e(TAG, " currentTime " + currentTime + " sendTime " + insertMessage.getSendTime() + " dur " + dur);
            return;
        }
        String targetId = insertMessage.getSender().getTargetId();
        // The nick is read from the message ext under sender_nick.
        String targetNick = ValueUtil.getString(insertMessage.getExt(), "sender_nick");
        NewByPassImpl.getInstance(mIdentity, mDataSource).newChangeConversationContext(mConversation.getConversationCode(), targetId, targetNick);
    }

    public static final String ONLINE_PROFILE_URL = "https://market.online.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
    public static final String PRE_PROFILE_URL = "https://market.pre.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";

    /**
     * Inserts the mute suggestion only when the remind type is 0, the sampling switch passes, and
     * the newest five messages all come from others.
     */
    private void dealDisturbMessageNotice(List<Message> messages) {
        if(mConversation != null && mConversation.getRemindType() != 0) {
            MessageLog.e(TAG, "  return remindType is " + mConversation.getRemindType());
            return;
        }
        boolean needInsert = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", KEY_NOTICE_SWITCH, 0L);
        if(!needInsert) {
            MessageLog.e(TAG, " dealDisturbMessageNotice return ");
           return;
        }
        // Starting at the list size means that, when the user sent none of the messages, the full
        // count is used.
        int index = messages.size();
        if(index < 5) {
            return;
        }
        //标记不插入的索引
        for(int i = 0; i < messages.size(); i++) {
            boolean isMySend = TextUtils.equals(messages.get(i).getSender().getTargetId(), mIAccount.getUserId() + "");
            if(isMySend) {
                index = i;
                break;
            }
        }
        // index is now the number of messages newer than the user's latest one; e.g. an own
        // message at position 3 gives 3 and no notice, while 8 messages with none from the user
        // keep 8 and insert it.
        if (index < 5) {
            return;
        }
        //构建提示消息
        ActivePart activePart = new ActivePart();
        // These values choose which stretch of the notice text becomes the colored link to the
        // settings page.
        activePart.index = 25;
        activePart.length = 7;
        activePart.color = Color.parseColor("#FF5000");
        int env = Env.getType();
        // Env.ENV_ONLINE selects the online settings page; every other type uses the pre-release
        // page.
        boolean isOnline = env == Env.ENV_ONLINE;
        // The settings link carries the conversation target as both target and goal target, with
        // type 3, plus the biz type and identity.
        activePart.url = Uri.parse(isOnline?ONLINE_PROFILE_URL:PRE_PROFILE_URL).buildUpon()
                .appendQueryParameter("targetType", 3 + "")
                .appendQueryParameter("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId())
                .appendQueryParameter( "targetNick", NewConversationExtUtil.getUserNick(mConversation))
                .appendQueryParameter( "bizType", mConversation.getConversationIdentifier().getBizType())
                .appendQueryParameter( "goalTargetNick", NewConversationExtUtil.getUserNick(mConversation))
                .appendQueryParameter( "goalTargetType", 3 + "")
                .appendQueryParameter( "goalTargetId", mConversation.getConversationIdentifier().getTarget().getTargetId())
                .appendQueryParameter( "identifier", mIdentity)
                .build().toString();
        String string = "当前商家消息较多，为了防止您被打扰，您可以前往设置开启免打扰>>";
        Message message = NewMessageBuilder.createSystemMessage(string, null, Arrays.asList(activePart),
                mConversation.getConversationCode());
        // This local marker is how recordSpanClick tells the notice apart from other messages.
        message.getLocalExt().put(EXT_KEY, "1");
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        // Sort time is in microseconds, so the millisecond send time is scaled by 1000 to place
        // the notice at the current moment.
        message.setSortTimeMicrosecond(message.getSendTime() * 1000L);
        if(mMessageFlowComponent != null) {
            // Exposure is recorded only when the notice was handed to the message flow.
            mMessageFlowComponent.sendMemoryMessage(message);
            recordMessageExpose();
        } else {
            MessageLog.e(TAG, " mMessageFlowComponent is null ");
        }

    }

    private void recordMessageExpose() {
        UTWrapper.recordExpose("Page_Chat","BCchat_MuteNotificationsTips_show", mConversation.getConversationIdentifier().getBizType(), null);
    }

    /**
     * Records a click only when the event data holds a MessageVO whose original message carries
     * the notice marker; if any piece is missing, it returns without recording.
     */
    private void recordSpanClick(Event event) {
        if(event.data == null) {
            return;
        }
        MessageVO messageVO = (MessageVO) event.data.get("MPMMLMessageVO");
        if(messageVO == null) {
            return;
        }
        Message originMessage = (Message) messageVO.originMessage;
        if(originMessage == null) {
            return;
        }
        if(originMessage.getLocalExt().containsKey(EXT_KEY)) {
            UTWrapper.recordClick("Page_Chat", CT.Button, "BCchat_MuteNotifications_click",
                    mConversation.getConversationIdentifier().getBizType(), null);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Clears the context that dealBcDispatchTargetId may have changed, so it does not outlive
        // this page.
        NewByPassImpl.getInstance(mIdentity, mDataSource).clearConversationContext(mConversation.getConversationCode());
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "event.message.first.page")) {
            List<Message> messages = (List<Message>) event.object;
            MessageLog.e(TAG, "receive event " + event.name);
            if(messages == null) {
                return false;
            }
            // An empty batch is ignored while no batch has yet been processed; after that, empty
            // batches still go through.
            if(messages.size() == 0 && isFirst) {
                return false;
            }
            isFirst = false;
            // Sorting a copy leaves the event's own list in the order it was received.
            List<Message> temp = new ArrayList<>();
            temp.addAll(messages);
            Collections.sort(temp, messageBigComparator);
            dealBcDispatchTargetId(temp);
            dealDisturbMessageNotice(temp);
        } else if(TextUtils.equals(event.name, "MPMMIEventBubbleSpanClicked")) {
            recordSpanClick(event);
        }
        // Handled events still reach the parent handler, except after the early returns above.
        return super.handleEvent(event);
    }

    public static final String NAME = "extension.message.chat.DisturbMessageNotice";
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Sets mMessageFlowComponent once the component with this id is available; subscription
        // errors are only logged.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowContract.IMessageFlow.class)
                .subscribe(messageFlow -> mMessageFlowComponent = messageFlow, throwable -> MessageLog.e(TAG, throwable.toString())));
        MessageLog.e(TAG, "componentWillMount");
        IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
        if (byPassService != null) {
                // The page param is parsed before checkNeedByPass receives it.
                BcPassParser.parser(mParam);
                byPassService.checkNeedByPass(mParam, mConversation.getConversationCode(), mTargetNick);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


}
