package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

/**
 * The presenter of the message flow: it follows the model's list and moves the list view.
 */
public abstract class AbMessageFlowPresenter extends BaseReactPresenter<BaseState>
        implements OnListChangedCallback<List<MessageVO>> {

    public abstract void scrollToMessage(MsgCode code);

    public abstract boolean smartReload();

    public abstract void clearData();

    /**
     * Whether the list is shown newest first (pulling up then loads older messages).
     */
    public abstract void setReversed(boolean reversed);
}
