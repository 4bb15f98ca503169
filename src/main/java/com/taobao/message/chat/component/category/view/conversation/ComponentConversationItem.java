/*
 * A list-item component for conversation rows. On mount it parses the props' extra JSON into a
 * Rule that holds tip texts and color lists. getItemViewType allocates a single view type once and
 * announces it in a bubble event. onCreateViewHolder first takes holders built ahead of time by
 * preloadSet's asynchronous inflation, and inflates synchronously when none are ready.
 * onBindViewHolder applies the rule's tip text, then hands rendering to the view object together
 * with the rule. preloadSet must run before rows are created for the preloaded holders to be used.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Use for conversation view.
 *
 */
@ExportComponent(name = ComponentConversationItem.NAME, preload = true, register = true)
public class ComponentConversationItem extends
        BaseComponent<CategoryBaseProps, BaseState, BaseReactView<BaseState>, PresenterConversationItem, ModelCategory>
        implements IComponentizedListItem<ConversationViewObject, CategoryBaseProps> {
    public static final String NAME = "component.message.category.conversation";
    /**
     * Carries the allocated view type in intArg0 so that other components can recognise
     * conversation rows.
     */
    public static final String EVENT_VIEW_TYPE = NAME + ".viewtype";
    public int mType = -1;
    /**
     * Set by the first guided item bound. From then on, guided items have their flag cleared in
     * onBindViewHolder.
     */
    public boolean isGuided;
    public Rule mRule;
    /**
     * Null until preloadSet first runs. A ConcurrentLinkedQueue lets inflation callbacks offer
     * holders while onCreateViewHolder polls, without extra locking.
     */
    public Queue<ConversationViewHolder> mPreloadQueue;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void componentWillMount(CategoryBaseProps props) {
        super.componentWillMount(props);
        // If parsing throws, the exception is swallowed and mRule keeps its previous value, which
        // is null on a first mount. Binding then runs without rule-based tips.
        try {
            mRule = JSON.parseObject(props.getExtra(), Rule.class);
        } catch (Exception e) {
        }
    }

    @Keep
    public static class HitAValue {
        public String key;
        public String hit;
        public String value;
    }

    @Keep
    public static class Rule {
        /**
         * Maps an item's tipType to the tip text written into tipValue at bind time.
         */
        public Map<Integer, String> tipTypes;
        public List<HitAValue> titleColors;
        public List<HitAValue> contentColors;
        public List<HitAValue> leftIconColors;
        public List<HitAValue> noticeColors;
        public boolean appendSubTitle;
    }

    @Override
    public int getItemViewType(ConversationViewObject t, @NonNull ItemViewTypeHelper helper) {
        if (mType < 0) {
            mType = helper.allocateItemType();
            // The event fires only once per component instance, at the moment the type is first
            // allocated.
            BubbleEvent event = BubbleEvent.obtain(EVENT_VIEW_TYPE);
            event.intArg0 = mType;
            dispatch(event);
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A preloaded holder is returned whatever the parent is. Its layout params were set when
        // it was inflated.
        if (mPreloadQueue != null){
            ConversationViewHolder viewHolder = mPreloadQueue.poll();
            if(viewHolder != null){
                return viewHolder;
            }
        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConversationViewHolder(inflater.inflate(R.layout.msgcenter_router_msg_item, parent, false));
    }

    /**
     * Queues size asynchronous inflations and returns at once. Holders then appear in the queue as
     * each inflation finishes. A size of zero or less only creates the queue, and calling again
     * adds more holders. It returns this so calls can be chained.
     */
    public ComponentConversationItem preloadSet(Context context,int size){
        if(mPreloadQueue == null){
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < size; i++) {
            inflater.inflate(R.layout.msgcenter_router_msg_item ,null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if(view != null){
                        // The view was inflated without a parent, so its XML root carries no
                        // layout params. These give the row full width and content height.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        try {
                            ConversationViewHolder holder = new ConversationViewHolder(view);
                            mPreloadQueue.offer(holder);
                        } catch (Exception e) {
                            MessageLog.e("AbsComponent", e.toString());
                        }
                    }
                }
            });
        }
        return this;
    }

    @Nullable
    @Override
    public PresenterConversationItem getPresenterImpl() {
        // Each call builds a fresh presenter. The view and model implementations are null.
        return new PresenterConversationItem();
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    public ModelCategory getModelImpl() {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ConversationViewObject item, int position) {
        // Trace: when guided item A is first bound, isGuided is false, so it becomes true and A
        // keeps its flag. Any guided item bound afterwards has its flag cleared, including A
        // itself when it is rebound.
        if (item.isGuided) {
            if (isGuided) {
                item.isGuided = false;
            } else {
                isGuided = true;
            }
        }

        //data binding by rule
        if (mRule != null && mRule.tipTypes != null) {
            String value = mRule.tipTypes.get(item.tipType);
            // A missing or empty mapping keeps whatever tipValue the item already has.
            if (!TextUtils.isEmpty(value)) {
                item.tipValue = value;
            }
        }
        item.bindView((ConversationViewHolder) holder, mRule);
        // Stores the view object on the row, keyed by the content view id, so code holding only
        // the view can recover the item.
        holder.itemView.setTag(R.id.msgcenter_router_content, item);
        ConversationViewHelper.clearTips(holder);
    }
}
