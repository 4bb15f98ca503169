package com.taobao.message.chat.component.messageflow.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.message.chat.component.messageflow.view.helper.TimeFormateHelper;
import com.taobao.message.chat.component.messageflow.view.helper.WrapViewHolderHelper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The list of the message flow: one row per message, its time above it (left out when the flow
 * merges it with the message before) and its content shown by the first message view of the flow
 * that supports it (or by the view that ComponentMapping names for it), on the left for a received message and on the right for a sent one. Scrolling
 * to the top or the bottom asks the flow to load more.
 */
public class MessageFlowView extends AbMessageFlowView {

    public final MessageFlowComponent mComponent;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public MessageAdapter mAdapter;
    public TimeFormateHelper mTimeHelper;
    public List<MessageVO> mData = new ArrayList<>();
    public WrapViewHolderHelper<RecyclerView.ViewHolder> mHolderHelper;

    public MessageFlowView(MessageFlowComponent component) {
        this.mComponent = component;
    }

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent) {
        mTimeHelper = new TimeFormateHelper(runtimeContext.getContext(), mComponent);
        mRecyclerView = new RecyclerView(runtimeContext.getContext());
        mLayoutManager = new LinearLayoutManager(runtimeContext.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MessageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                BubbleEvent<Object> event = new BubbleEvent<>("event.message.msgflow.listScrolled");
                event.intArg1 = dy;
                dispatch(event);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    dispatch(new BubbleEvent<>("event.message.msgflow.listPullDownToLoad"));
                } else if (!recyclerView.canScrollVertically(1)) {
                    dispatch(new BubbleEvent<>("event.message.msgflow.listPullUpToLoad"));
                }
            }
        });
        return mRecyclerView;
    }

    /**
     * The rows' maker: the props' own holder or the default WrapMessageViewHolder; the rows' events
     * bubble on to the flow.
     */
    public WrapViewHolderHelper<RecyclerView.ViewHolder> holderHelper() {
        if (mHolderHelper == null) {
            MessageFlowContract.Props props = mComponent.getProps();
            mHolderHelper = new WrapViewHolderHelper<>(props == null ? new MessageFlowContract.Props() : props, mComponent, null);
        }
        mHolderHelper.setDispatchParent(getEventNode());
        return mHolderHelper;
    }

    @Override
    public void render(View view, @NonNull BaseState state) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void setData(List<MessageVO> list) {
        mData = list == null ? new ArrayList<MessageVO>() : list;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAddMessageNew(int positionStart, int itemCount) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    @Override
    public void notifyItemRangeMoved(int fromPosition, int toPosition) {
        if (mAdapter != null) {
            mAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void notifyRemoveMessage(int positionStart, int itemCount) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    @Override
    public void scrollToBottom() {
        if (mRecyclerView != null && mData.size() > 0) {
            mRecyclerView.scrollToPosition(mData.size() - 1);
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public int getLastVisiblePosition() {
        return mLayoutManager == null ? -1 : mLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void shimmerItemByPosition(int position, int color) {
        final RecyclerView.ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        holder.itemView.setBackgroundColor(color);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1000);
    }

    /**
     * View types: the index of the message view plus one times 10, plus 1 for the left side, 2 for
     * the right or 3 for the centre (the messages MessageViewPreInflateProcessor centres); 0 for a
     * message no view supports (an empty row). The rows are made and bound by the holder helper.
     */
    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            MessageVO vo = mData.get(position);
            List<MessageView> views = mComponent.getMessageViews();
            int named = indexOfNamedView(views, ComponentMapping.getItemName(vo));
            for (int i = 0; i < views.size(); i++) {
                if (named >= 0 ? i == named : views.get(i).isSupportType(vo)) {
                    boolean center = vo.originMessage instanceof Message && MessageViewPreInflateProcessor
                            .getMessageDirection((Message) vo.originMessage) == MessageViewPreInflateProcessor.DIRECTION_CENTER;
                    return (i + 1) * 10 + (center ? WrapMessageViewHolder.VIEW_TYPE_CENTER
                            : vo.headType == 1 ? WrapMessageViewHolder.VIEW_TYPE_LEFT : WrapMessageViewHolder.VIEW_TYPE_RIGHT);
                }
            }
            return 0;
        }

        /**
         * The index of the view of the given name (ComponentMapping's item name); -1 when no name
         * is given or no view of the flow has it, so the supporting views decide.
         */
        private int indexOfNamedView(List<MessageView> views, String name) {
            if (name != null) {
                for (int i = 0; i < views.size(); i++) {
                    if (name.equals(views.get(i).getName())) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new RecyclerView.ViewHolder(empty) {
                };
            }
            return holderHelper().onCreateViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof BaseMessageViewHolder)) {
                return;
            }
            holderHelper().onBindViewHolder(mData.get(position), (BaseMessageViewHolder) holder, position);
        }
    }
}
