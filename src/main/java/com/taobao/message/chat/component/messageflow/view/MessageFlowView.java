package com.taobao.message.chat.component.messageflow.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.helper.TimeFormateHelper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The list of the message flow: one row per message, its time above it (left out when the flow
 * merges it with the message before) and its content shown by the first message view of the flow
 * that supports it, on the left for a received message and on the right for a sent one. Scrolling
 * to the top or the bottom asks the flow to load more.
 */
public class MessageFlowView extends AbMessageFlowView {

    public final MessageFlowComponent mComponent;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public MessageAdapter mAdapter;
    public TimeFormateHelper mTimeHelper;
    public List<MessageVO> mData = new ArrayList<>();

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
     * A row: the time label over the content area that a message view fills.
     */
    public static class RowHolder<VH extends RecyclerView.ViewHolder> extends BaseMessageViewHolder<VH> {
        public final TextView timeView;

        public RowHolder(View itemView, TextView timeView, RelativeLayout contentView, VH contentHolder) {
            super(itemView, contentView, contentHolder);
            this.timeView = timeView;
        }
    }

    /**
     * View types: the index of the message view times 10, plus 1 for the left side or 2 for the
     * right; 0 for a message no view supports (an empty row).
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
            for (int i = 0; i < views.size(); i++) {
                if (views.get(i).isSupportType(vo)) {
                    return (i + 1) * 10 + (vo.headType == 1 ? 1 : 2);
                }
            }
            return 0;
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
            MessageView view = mComponent.getMessageViews().get(viewType / 10 - 1);
            boolean left = viewType % 10 == 1;
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView time = new TextView(parent.getContext());
            time.setGravity(Gravity.CENTER);
            time.setTextColor(Color.GRAY);
            row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout content = new RelativeLayout(parent.getContext());
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder contentHolder = view.onCreateContentHolder(content, left ? view.mLeftLayoutType : view.mLeftLayoutType + 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            content.addView(contentHolder.itemView, params);
            return new RowHolder<>(row, time, content, contentHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof RowHolder)) {
                return;
            }
            MessageVO vo = mData.get(position);
            String time = mTimeHelper.getDisplayDate(mData, vo, position);
            ((RowHolder) holder).timeView.setText(time);
            ((RowHolder) holder).timeView.setVisibility(time == null ? View.GONE : View.VISIBLE);
            int viewType = holder.getItemViewType();
            mComponent.getMessageViews().get(viewType / 10 - 1).onBindViewHolder(holder, vo, position);
        }
    }
}
