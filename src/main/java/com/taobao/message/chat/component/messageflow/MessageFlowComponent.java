package com.taobao.message.chat.component.messageflow;

import androidx.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.MessageVOConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.data.source.MessageVOModel;
import com.taobao.message.chat.component.messageflow.presenter.MessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.view.MessageFlowView;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat: it loads the conversation's messages (MessageVOModel over the
 * message data provider), shows them in a list through its message views (its child components,
 * each showing the messages it supports) and keeps the list in step with arrivals and changes.
 */
@ExportComponent(name = MessageFlowComponent.NAME, preload = true, register = true)
public class MessageFlowComponent extends BaseComponentGroup<MessageFlowContract.Props, BaseState, MessageFlowView,
        MessageFlowPresenter, IMessageVOModel> implements MessageFlowContract.IMessageFlow, MessageFlowContract.Interface {

    public static final String NAME = "component.message.chat.flow";

    public MessageFlowView mMessageFlowView;
    public MessageFlowPresenter mMessageFlowPresenter;
    public IMessageVOModel mMessageVOModel;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        String identifier = getRuntimeContext().getIdentifier();
        MessageVOModel model = new MessageVOModel();
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(props.getTarget(),
                String.valueOf(props.getBizType()), props.getEntityType());
        model.setMessageVOConverter(new MessageVOConverter(new ConvertContext(identifier, props.getChannelType(),
                AccountContainer.getInstance().getAccount(identifier), conversationIdentifier,
                GlobalContainer.getInstance().get(IMessageViewConfigService.class, identifier, props.getChannelType()))));
        model.componentWillMount(props, getRuntimeContext().getOpenContext());
        mMessageVOModel = model;
        mMessageFlowView = new MessageFlowView(this);
        mMessageFlowPresenter = new MessageFlowPresenter(mMessageFlowView, model, props);
        super.componentWillMount(props);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mMessageVOModel != null) {
            mMessageVOModel.onDestroy();
        }
    }

    @Override
    public void assembleComponent(IComponentized componentized, Object childProps) {
        super.assembleComponent(componentized, childProps);
        if (componentized instanceof MessageView) {
            notifyAllRangeChanged();
        }
    }

    /**
     * The message views that show this list's messages, in the order they were added.
     */
    public List<MessageView> getMessageViews() {
        List<MessageView> views = new ArrayList<>();
        for (IComponentized component : new ArrayList<>(mComponents.values())) {
            if (component instanceof MessageView) {
                views.add((MessageView) component);
            }
        }
        return views;
    }

    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> callback) {
        mMessageVOModel.addOnListChangedCallback(callback);
    }

    @Override
    public Object getChildProps(String componentName, MessageFlowContract.Props props) {
        return props;
    }

    @Override
    public MessageFlowView getViewImpl() {
        return mMessageFlowView;
    }

    @Override
    public MessageFlowPresenter getPresenterImpl() {
        return mMessageFlowPresenter;
    }

    @Override
    public IMessageVOModel getModelImpl() {
        return mMessageVOModel;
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
    public List<MessageVO> getMessageVOList() {
        return mMessageVOModel.getMessageVOList();
    }

    @Override
    public boolean smartReload() {
        return mMessageFlowPresenter.smartReload();
    }

    @Override
    public void scrollToBottom() {
        mMessageFlowView.scrollToBottom();
    }

    @Override
    public void scrollToMessage(MsgCode msgCode) {
        mMessageFlowPresenter.scrollToMessage(msgCode);
    }

    @Override
    public void notifyAllRangeChanged() {
        if (mMessageFlowView != null) {
            mMessageFlowView.notifyDataSetChanged();
        }
    }

    @Override
    public void sendMemoryMessage(Message message) {
        mMessageVOModel.sendMemoryMessage(message);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mMessageFlowView.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mMessageFlowView.notifyRemoveMessage(positionStart, itemCount);
    }

    /**
     * No merge interval is configured, so each message shows its time.
     */
    @Override
    public long getMergeTimeInterval() {
        return 0;
    }
}
