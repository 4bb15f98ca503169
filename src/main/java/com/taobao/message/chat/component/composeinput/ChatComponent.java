package com.taobao.message.chat.component.composeinput;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat of a chat page ("DefaultChatComponent" in the chat layer): the conversation's message
 * flow over the input bar, laid out by MessageFlowWithInputOpenView with the views other
 * components put above the input and the recorder's audio float over them. The page's params
 * (written by the chat intent parser) name the conversation; a "send" from the input goes out as a
 * text message of that conversation, with the quote and the mentions the chat's features add to
 * the event.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ChatComponent extends AbsComponentGroup implements ChatContract.IChat {

    public static final String NAME = "component.message.chat.MessageFlowWithInput";
    public static final String ID = "DefaultChatComponent";
    public static final String ID_MESSAGE_FLOW = "DefaultMessageFlowComponent";
    public static final String FLOW_ITEM_PREFIX = "component.message.flowItem.";

    public MessageFlowWithInputOpenView mView;
    public MessageFlowComponent mMessageFlow;
    public AudioFloatOpenComponent mAudioFloat;
    public InputComponent mInput;
    public MessageSender mMessageSender;

    public ChatComponent() {
        setId(ID);
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        android.os.Bundle param = getRuntimeContext().getParam();
        String dataSource = ChatConstants.getDataSourceType(param);
        int bizType = param.getInt("bizType", -1);
        String entityType = param.getString("entityType");
        Serializable target = param.getSerializable("target");
        Serializable conversation = param.getSerializable("conversation");
        String conversationCode = conversation instanceof Conversation
                ? ((Conversation) conversation).getConversationCode() : param.getString("conversation_code");

        MessageFlowContract.Props flowProps = new MessageFlowContract.Props();
        flowProps.setChannelType(dataSource);
        flowProps.setBizType(bizType);
        flowProps.setEntityType(entityType);
        flowProps.setTarget(target instanceof Target ? (Target) target : null);
        mMessageFlow = new MessageFlowComponent();
        mMessageFlow.setId(ID_MESSAGE_FLOW);
        assembleComponent(mMessageFlow, flowProps);
        // the message views registered for the flow (names under component.message.flowItem.), the
        // catch-all degrade view last, so that it shows only the messages no other view supports
        List<Map.Entry<String, Class>> items = new ArrayList<>(ClassPool.mClassByName.entrySet());
        items.sort((a, b) -> Boolean.compare(DegradeMessageView.NAME.equals(a.getKey()), DegradeMessageView.NAME.equals(b.getKey())));
        for (Map.Entry<String, Class> entry : items) {
            if (entry.getKey().startsWith(FLOW_ITEM_PREFIX)) {
                try {
                    mMessageFlow.assembleComponent((IComponentized) entry.getValue().newInstance());
                } catch (Exception e) {
                    // a view that cannot be made leaves its messages to the degrade view
                }
            }
        }

        InputContract.Props inputProps = new InputContract.Props();
        inputProps.bizType = bizType;
        inputProps.ccode = conversationCode;
        inputProps.entityType = entityType;
        inputProps.target = flowProps.getTarget();
        mInput = new InputComponent();
        mInput.setId(InputComponent.ID);
        assembleComponent(mInput, inputProps);
        // without configured tools, the keyboard's send key sends
        mInput.enableSoftKeyBoardForSendMsg(true);

        mMessageSender = new MessageSender(bizType, conversationCode, getRuntimeContext().getIdentifier(), dataSource);
        mMessageSender.setDispatchParent(this);

        mAudioFloat = new AudioFloatOpenComponent();
        assembleComponent(mAudioFloat, new Object());

        mView = new MessageFlowWithInputOpenView(mInput, mMessageFlow);
        mView.setEventNode(this);
        mView.onCreate(getRuntimeContext(), null);
        mView.addSubViews();
        mView.addAudioFloat(mAudioFloat);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (super.handleEvent(event)) {
            return true;
        }
        if (event != null && "send".equals(event.name)) {
            sendInputText(event.data);
            return true;
        }
        // the recorder's progress (event.message.record.*) shows on the audio float; others may read it too
        if (event != null && mAudioFloat != null && event.name != null && event.name.startsWith(AudioFloatOpenComponent.EVENT_PREFIX)) {
            mAudioFloat.onRecordEvent(event);
        }
        return false;
    }

    /**
     * The input's text goes out as a text message; an empty input sends nothing.
     */
    @SuppressWarnings("unchecked")
    public void sendInputText(@Nullable Map<String, Object> data) {
        if (mInput == null || mMessageSender == null) {
            return;
        }
        CharSequence text = mInput.getInputText();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            return;
        }
        List<String> atUserIds = null;
        Quote quote = null;
        if (data != null) {
            Object at = data.get("atUserIds");
            if (at instanceof List) {
                atUserIds = new ArrayList<>((List<String>) at);
            }
            Object quoted = data.get("MPMDataQuote");
            if (quoted instanceof Quote) {
                quote = (Quote) quoted;
            }
        }
        mMessageSender.sendText(new TextParam(text.toString(), null, atUserIds, quote));
        mInput.cleanInputText();
    }

    @Override
    public Object getChildProps(String componentName, Object props) {
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mView == null ? null : mView.getView();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageFlowContract.IMessageFlow getMessageFlowInterface() {
        return mMessageFlow;
    }

    /** No expression panel is part of this chat. */
    @Override
    public ExpressionContract.IExpression getExpressionInterface() {
        return null;
    }

    @Override
    public boolean isAudioMode() {
        return false;
    }

    @Override
    public void addInputHeader(View view, boolean influenceHeight) {
        if (mView != null) {
            mView.addChatInputHeader(view, influenceHeight);
        }
    }

    /**
     * Shows the view above the input bar (pushing the message flow up, or over it), at showIndex
     * (-1 for the end); of the views above the input, only those of the highest priority show.
     */
    @Override
    public void addInputHeader(View view, boolean influenceHeight, int showIndex, int priority) {
        if (mView != null) {
            mView.addChatInputHeader(view, influenceHeight, showIndex, priority, false);
        }
    }

    @Override
    public void removeInputHeader(View view, boolean changeHeight) {
        if (mView != null) {
            mView.removeChatInputHeader(view, changeHeight);
        }
    }

    /** Whether a view tagged (R.string.input_header_name) with the name is shown above the input. */
    @Override
    public boolean containInputHeader(String inputHeaderName) {
        return mView != null && inputHeaderName != null && mView.containInputHeader(inputHeaderName);
    }
}
