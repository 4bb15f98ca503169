package com.taobao.message.chat.component.messageflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.helper.StarCommViewHolderHelper;
import com.taobao.message.chat.component.messageflow.view.helper.TimeFormateHelper;
import com.taobao.message.container.common.event.EventProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The default rows of the message list: a row from mp_chat_item_msg_left/right/center (one that
 * MessageViewPreInflateProcessor inflated ahead when the render pool has one), the message view's
 * content in it, the time label and the like-and-comment bar. View types are the message view's
 * index plus one times 10, plus the side (VIEW_TYPE_LEFT/RIGHT/CENTER).
 */
public class WrapMessageViewHolder<VH extends RecyclerView.ViewHolder> extends EventProcessor
        implements IMessageViewHolder<MessageViewHolder<VH>> {

    public static final int LEFT_LAYOUT_ID = R.layout.mp_chat_item_msg_left;
    public static final int RIGHT_LAYOUT_ID = R.layout.mp_chat_item_msg_right;
    public static final int CENTER_LAYOUT_ID = R.layout.mp_chat_item_msg_center;
    public static final int VIEW_TYPE_LEFT = 1;
    public static final int VIEW_TYPE_RIGHT = 2;
    public static final int VIEW_TYPE_CENTER = 3;

    public final MessageFlowContract.Interface messageFlow;
    public final String compositeCode;
    public final MessageFlowContract.Props props;
    public final StarCommViewHolderHelper starCommHelper = new StarCommViewHolderHelper();
    public MessageViewRenderPool renderPool;
    public TimeFormateHelper timeHelper;

    public WrapMessageViewHolder(MessageFlowContract.Interface messageFlow, String compositeCode, MessageFlowContract.Props props) {
        this.messageFlow = messageFlow;
        this.compositeCode = compositeCode;
        this.props = props;
        starCommHelper.setDispatchParent(this);
    }

    public List<MessageView> getMessageViews() {
        if (messageFlow instanceof MessageFlowComponent) {
            return ((MessageFlowComponent) messageFlow).getMessageViews();
        }
        return new ArrayList<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public MessageViewHolder<VH> onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        MessageView view = getMessageViews().get(viewType / 10 - 1);
        int side = viewType % 10;
        String name;
        MessageViewRenderType renderType;
        int layoutId;
        if (side == VIEW_TYPE_CENTER) {
            name = "mp_chat_item_msg_center";
            renderType = MessageViewRenderType.CENTER;
            layoutId = CENTER_LAYOUT_ID;
        } else if (side == VIEW_TYPE_LEFT) {
            name = "mp_chat_item_msg_left";
            renderType = MessageViewRenderType.LEFT;
            layoutId = LEFT_LAYOUT_ID;
        } else {
            name = "mp_chat_item_msg_right";
            renderType = MessageViewRenderType.RIGHT;
            layoutId = RIGHT_LAYOUT_ID;
        }
        if (renderPool == null) {
            renderPool = new MessageViewRenderPool();
        }
        View row = renderPool.acquire(name, renderType);
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        if (!(row.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout content = (RelativeLayout) row.findViewById(R.id.mp_chat_item_content);
        VH contentHolder = (VH) view.onCreateContentHolder(content, side == VIEW_TYPE_RIGHT ? view.mLeftLayoutType + 1 : view.mLeftLayoutType);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(side == VIEW_TYPE_CENTER ? RelativeLayout.CENTER_HORIZONTAL
                : side == VIEW_TYPE_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(contentHolder.itemView, params);
        return new MessageViewHolder<>(row, contentHolder);
    }

    @Override
    public void onBindViewHolder(MessageVO message, MessageViewHolder<VH> holder, int position) {
        if (timeHelper == null) {
            timeHelper = new TimeFormateHelper(holder.itemView.getContext(), messageFlow);
        }
        String time = timeHelper.getDisplayDate(messageFlow.getMessageVOList(), message, position);
        holder.timeView.setText(time);
        holder.timeView.setVisibility(time == null ? View.GONE : View.VISIBLE);
        getMessageViews().get(holder.getItemViewType() / 10 - 1).onBindViewHolder(holder, message, position);
        starCommHelper.render(message, holder);
    }

    @Override
    public EventProcessor getEventProcessor() {
        return this;
    }
}
