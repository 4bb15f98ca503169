package com.taobao.message.chat.component.messageflow.view;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * One kind of message in the message list, a component under the message flow: it says which
 * messages it shows, makes the holder of a message's content for a received (left) or sent
 * (right) bubble, and binds a message into it.
 */
public abstract class MessageView<Content, VH extends RecyclerView.ViewHolder> extends BaseComponent<MessageFlowContract.Props,
        BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, IMessageViewModel> {

    /**
     * View type of a received message's content (head on the left, MessageVO.headType 1).
     */
    public int mLeftLayoutType = 1;

    /**
     * Whether this view shows the message by its content; a view that does not say shows only the
     * messages given to it by its name.
     */
    public boolean isSupportType(MessageVO messageVO) {
        return false;
    }

    public abstract VH onCreateContentHolder(RelativeLayout parent, int viewType);

    public abstract void onBindContentHolder(VH holder, MessageVO<Content> messageVO, int position);

    /**
     * Binds a message into a row of the list: the row's content holder, or the holder itself when
     * the row is this view's own content holder.
     */
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO content, int position) {
        VH contentHolder = holder instanceof BaseMessageViewHolder
                ? ((BaseMessageViewHolder<VH>) holder).getContentHolder() : (VH) holder;
        onBindContentHolder(contentHolder, (MessageVO<Content>) content, position);
    }
}
