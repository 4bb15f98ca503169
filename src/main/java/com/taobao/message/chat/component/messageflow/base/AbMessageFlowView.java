package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

/**
 * The list view of the message flow, as its presenter moves it.
 */
public abstract class AbMessageFlowView extends BaseReactView<BaseState> {

    public abstract void setData(List<MessageVO> list);

    public abstract void notifyAddMessageNew(int positionStart, int itemCount);

    public abstract void notifyItemRangeChanged(int positionStart, int itemCount, Object payload);

    public abstract void notifyItemRangeMoved(int fromPosition, int toPosition);

    public abstract void notifyRemoveMessage(int positionStart, int itemCount);

    public abstract void scrollToBottom();

    public abstract void scrollToPositionWithOffset(int position, int offset);

    public abstract int getLastVisiblePosition();

    public abstract int getHeaderViewsCount();

    /**
     * Briefly highlights the row at a position of the list with a colour.
     */
    public abstract void shimmerItemByPosition(int position, int color);
}
