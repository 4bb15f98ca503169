/*
 * Attaches to a TRecyclerView, wraps its adapter and watches scrolling to ease avatar loading.
 * When ConversationHeadOptimizationHelper reports smooth mode, avatar views bound during a fling
 * are paused and resumed once the fling nears its end or stops. Otherwise it installs a
 * ConversationRecyclerViewPreloadListener driving a ConversationHeadPreloader that prefetches
 * avatars. wrapAdapter reads tRecyclerView, which only setHost assigns. Resuming covers the
 * attached children and the holders in RecyclerView's internal view cache, reached by reflection.
 */
package com.taobao.message.chat.component.category.optimization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.CategoryListAdapter;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewHolder;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 会话列表滑动时头像加载的暂停/恢复及头像预加载优化
 */
public class ConversationSmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> implements RecyclerAdapterCallback {

    public static final String TAG = "ConversationSmoothRecyc";

    /**
     * wrapper
     */
    public class SmoothAdapter extends RecyclerView.Adapter {

        public RecyclerView.Adapter mDelegateAdapter;

        public SmoothAdapter(RecyclerView.Adapter adapter) {
            mDelegateAdapter = adapter;
            // Stable-id mode is copied once here; later changes on the delegate are not followed.
            super.setHasStableIds(mDelegateAdapter.hasStableIds());
        }

        /**
         * 获取实际的Adapter
         */
        public RecyclerView.Adapter getDelegateAdapter() {
            return mDelegateAdapter;
        }


        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }


        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }


        @Override
        public int getItemViewType(int position) {
            return mDelegateAdapter.getItemViewType(position);
        }


        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // In effect this tests for SETTLING and not isCloseToStop: pause during a fling that
            // is not yet slowing to a stop, resume in every other case, always before the delegate
            // binds.
            if (RecyclerView.SCROLL_STATE_SETTLING == getHost().getScrollState()
                    && (getHost().getScrollState() != RecyclerView.SCROLL_STATE_SETTLING || !isCloseToStop)) {
                pauseViewHolder(viewHolder);
            } else {
                resumeViewHolder(viewHolder);
            }
            mDelegateAdapter.onBindViewHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return mDelegateAdapter.onCreateViewHolder(viewGroup, i);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
            mDelegateAdapter.registerAdapterDataObserver(adapterDataObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
            mDelegateAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
    }


    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public TRecyclerView tRecyclerView;

    public List<RecyclerView.ViewHolder> mCachedViews;

    /**
     * Window size handed to the preloader.
     */
    public int maxPreloadCount = 20;

    @Override
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        // Only a CategoryListAdapter gets scroll listeners. The preloader is added only outside
        // smooth mode, while mInnerScrollListener is set in both modes through
        // setOnScrollListener.
        if(adapter instanceof CategoryListAdapter) {
            final CategoryListAdapter categoryListAdapter = (CategoryListAdapter)adapter;
            if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
                ConversationHeadPreloader preloader = new ConversationHeadPreloader(maxPreloadCount, new ConversationHeadPreloader.PreloadModelProvider() {
                    @Override
                    public boolean isEnd(int lastItem) {
                        // True when the given position equals the data size.
                        return categoryListAdapter.getData().size() == lastItem;
                    }
                    @Override
                    @NonNull
                    public ItemViewObject getPreloadItems(int position) {
                        // Out-of-range positions return null, which ConversationHeadPreloader
                        // skips.
                        if(position < 0 || position >= categoryListAdapter.getData().size()) {
                            return null;
                        }
                        return categoryListAdapter.getData().get(position);
                    }
                });
                ConversationRecyclerViewPreloadListener scrollListener = new ConversationRecyclerViewPreloadListener(tRecyclerView, preloader);

                getHost().addOnScrollListener(scrollListener);
            }
            getHost().setOnScrollListener(mInnerScrollListener);
        }
        // Avoids wrapping twice; null passes through unwrapped.
        if(adapter != null && !(adapter instanceof SmoothAdapter)) {
            return new SmoothAdapter(adapter);
        }
        return adapter;
    }

    public RecyclerView.OnScrollListener mInnerScrollListener = new RecyclerView.OnScrollListener() {
        // Remembered so that a drag starting during a fling (a finger catching the list) can be
        // told apart.
        public int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle, or a drag that interrupts a fling, resumes every avatar and clears
            // isCloseToStop.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeRecycleView(recyclerView);
            }
            else if(newState == RecyclerView.SCROLL_STATE_DRAGGING && RecyclerView.SCROLL_STATE_SETTLING == mLastScrollState) {
                resumeRecycleView(recyclerView);
                isCloseToStop = false;
            }

            if( RecyclerView.SCROLL_STATE_IDLE == newState){
                isCloseToStop = false;
            }

            mLastScrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // During a fling, once one frame's dy is within stopScrollSnap, the list counts as
            // close to stopping: avatars resume once, and later binds in this fling resume instead
            // of pausing.
            if( Math.abs(dy) <= stopScrollSnap && !isCloseToStop && RecyclerView.SCROLL_STATE_SETTLING == getHost().getScrollState() ){
                isCloseToStop = true;
                resumeRecycleView(recyclerView);
            }

        }
    };

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        tRecyclerView = (TRecyclerView)host;
        hackGetCacheViews(host);
        // Replaces the default of 40 with three times the scaled overfling distance, so the
        // threshold follows screen density.
        stopScrollSnap = ViewConfiguration.get(Env.getApplication()).getScaledOverflingDistance()*3;
    }

    // 通过反射拿到 RecyclerView 内部缓存的 ViewHolder 列表
    private void hackGetCacheViews(RecyclerView host) {

        try {
            // Reads RecyclerView's private fields by name; on any failure mCachedViews stays null
            // and only the attached children get resumed.
            Field mRecyclerField = RecyclerView.class.getDeclaredField("mRecycler");
            mRecyclerField.setAccessible(true);
            RecyclerView.Recycler recycler = (RecyclerView.Recycler) mRecyclerField.get(host);

            Field mCachedViewsField = RecyclerView.Recycler.class.getDeclaredField("mCachedViews");
            mCachedViewsField.setAccessible(true);
            mCachedViews = (List<RecyclerView.ViewHolder>) mCachedViewsField.get(recycler);

        }catch (Throwable e) {
            MessageLog.e(TAG, e);
        }

    }

    private void pauseViewHolder(RecyclerView.ViewHolder viewHolder) {

        // Does nothing outside smooth mode or for holders that are not ConversationViewHolder.
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()){
            return;
        }
        if(!(viewHolder instanceof ConversationViewHolder)){
            return;
        }
        ConversationViewHolder holder = (ConversationViewHolder)viewHolder;
        holder.mIconView.pause();
    }

    private void resumeViewHolder(RecyclerView.ViewHolder viewHolder) {

        // Same guards as pauseViewHolder.
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()){
            return;
        }
        if(!(viewHolder instanceof ConversationViewHolder)){
            return;
        }
        ConversationViewHolder holder = (ConversationViewHolder)viewHolder;
        holder.mIconView.resume();
    }


    private void resumeRecycleView(RecyclerView host) {
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()){
            return;
        }

        // Cached holders are detached from the RecyclerView, so the child loop below does not
        // reach them.
        if(mCachedViews != null && !mCachedViews.isEmpty()) {

            for (RecyclerView.ViewHolder holder : mCachedViews) {
                if(holder != null && holder instanceof ConversationViewHolder) {
                    ((ConversationViewHolder)holder).mIconView.resume();
                }
            }

        }

        int count = host.getChildCount();
        for (int i = 0; i < count; ++i) {
            // Each child is cast to ViewGroup, and its avatar is found by the
            // msgcenter_router_icon id.
            ViewGroup container = (ViewGroup) host.getChildAt(i);
            TUrlImageView iconView = (TUrlImageView) container.findViewById(R.id.msgcenter_router_icon);
            if (iconView != null) {
                iconView.resume();
            }
        }
    }

    /**
     * Used only until setHost replaces it.
     */
    public int stopScrollSnap = 40;
    //是否临近停下
    public boolean isCloseToStop = false;



}
