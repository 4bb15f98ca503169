/*
 * Hosts a pull-to-refresh layout wrapping a recycler list, and can lay a shimmer loading
 * placeholder over it. initView runs from every constructor. It inflates the layout and turns
 * pull, push, item click and long-click into BubbleEvents for one CategoryListener. Until
 * setEventListener is called, gestures still move the refresh UI but no events go out. shimmering
 * and stopShimmering share isShimmer and shimmerLastTime. Together they keep the placeholder
 * visible for at least shimmerMinTime, then fade it and detach it.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.monitor.procedure.ViewToken;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * base list widget
 *
 */
public class CategoryListWidget extends FrameLayout {

    /**
     * The single receiver of every event this widget raises; setEventListener replaces it.
     */
    public interface CategoryListener {
        void onEvent(BubbleEvent<?> bubble);
    }

    public static final String TAG = "BaseListWidget";
    public CategoryListener mListEventListener;
    public TBSwipeRefreshLayout swipeRefreshLayout;
    public TRecyclerView conversationRecycleView;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter listAdapter;
    public View mEmptyView;
    public ShimmerLoadingLayout mShimmerLayout;
    public AlphaAnimation alphaAnimation;
    /**
     * True from shimmering until stopShimmering. The delayed fade and the animation end both check
     * it, so calling shimmering again during a pending or running fade keeps the placeholder
     * attached.
     */
    public boolean isShimmer = false;

    /**
     * Wall-clock milliseconds at the most recent shimmering call; stopShimmering measures elapsed
     * time from here.
     */
    public long shimmerLastTime = 0; //shimmer visible time
    /**
     * Defaults to 2000 ms; setShimmerMinShowTime changes it for later stops.
     */
    public long shimmerMinTime = 2 * 1000; //shimmer 最小显示时间

    public CategoryListWidget(Context context) {
        super(context);
        initView();
    }

    public CategoryListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs lazily on the first shimmering call. It builds the placeholder and a 500 ms
     * accelerating fade from opaque to transparent, which is reused by every later stop.
     */
    private void initShimmerView(){
        mShimmerLayout = new ShimmerLoadingLayout(getContext());
        mShimmerLayout.setClickable(true);
        // The keyed setTag can throw at runtime, so a failure is only logged and setup goes on.
        try{
            mShimmerLayout.setTag(ViewToken.APM_VIEW_TOKEN,"invalid_view");
        }catch (Throwable e){
            MessageLog.e(TAG, e.toString());
        }

        IStableProbeProvider stableprobeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
        // The probe tag is set only when that provider is registered in the global container.
        if (stableprobeProvider != null) {
            mShimmerLayout.setTag(stableprobeProvider.getDemoteViewTag(), "CategoryListWidget , shimmer_loading");
        }


        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A hardware layer is used only for the fade and is released at its end.
                mShimmerLayout.setLayerType(LAYER_TYPE_HARDWARE, null);//开启硬件加速
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShimmerLayout.setLayerType(LAYER_TYPE_NONE, null);//恢复默认
                // shimmering was called again while fading, so the layout stays attached and
                // visible.
                if (isShimmer) {
                    return;
                }
                mShimmerLayout.setVisibility(GONE);
                removeView(mShimmerLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Must run before anything else touches the child views. removeAllViews makes the inflated
     * layout the only child, and the shimmer overlay is added on top later.
     */
    public void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_base_list, null);
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout = (TBSwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setSoundEffectsEnabled(true);
        TBOldRefreshHeader tbOldRefreshHeader = new TBOldRefreshHeader(getContext());
        tbOldRefreshHeader.setBackgroundColor(Color.TRANSPARENT);
        tbOldRefreshHeader.setRefreshTipColor(Color.WHITE);
        ((RefreshHeadView)tbOldRefreshHeader.getRefreshView()).setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(tbOldRefreshHeader);
        swipeRefreshLayout.enablePullRefresh(true);
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState arg0, TBRefreshHeader.RefreshState arg1) {

            }

            @Override
            public void onRefresh() {
                // The spinner turns on even without a listener. Only completeRefresh turns it off
                // again, so a listener must call completeRefresh after handling the refresh event.
                swipeRefreshLayout.setRefreshing(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(View.VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.refresh"));
                }
            }

            @Override
            public void onPullDistance(int distance) {
                if(mListEventListener != null){
                    // The distance is sent both as the event payload and under "distance" in the
                    // data map, so handlers can read either.
                    BubbleEvent event = new BubbleEvent("event.message.category.refresh.pull.distance", distance);
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", distance);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState loadMoreState, TBLoadMoreFooter.LoadMoreState loadMoreState1) {

            }

            @Override
            public void onLoadMore() {
                // Mirrors onRefresh: the footer stays in the loading state until completeLoadMore
                // is called.
                swipeRefreshLayout.setLoadMore(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.loadmore"));
                }
            }

            @Override
            public void onPushDistance(int distance) {
                if(mListEventListener != null){
                    BubbleEvent event = new BubbleEvent("event.message.category.refresh.push.distance", distance);
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("distance", distance);
                    event.data = data;
                    mListEventListener.onEvent(event);
                }
            }
        });

        conversationRecycleView = (TRecyclerView) findViewById(R.id.conversation_main_list);
        // A cache size of zero sends off-screen rows straight to the recycled pool. Rows scrolled
        // back into view are bound again, which fires the adapter's bind-time logic again.
        conversationRecycleView.setItemViewCacheSize(0);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conversationRecycleView.setLayoutManager(layoutManager);
        ConversationHeadOptimizationHelper.getInstance().setupConversationTRecyclerView(conversationRecycleView);

        conversationRecycleView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int adjPosition, long id) {
                if (Env.isDebug()) {
                    MessageLog.d(TAG, "onItemLongClick adjPosition=" + adjPosition);
                }
                if (mListEventListener != null) {
                    // The payload is whatever object the row view stored under
                    // msgcenter_router_content, or null if it stored none. The position goes both
                    // into intArg0 and under "position" in the data map.
                    BubbleEvent<Object> event = new BubbleEvent<>("event.message.category.item.click", view.getTag(R.id.msgcenter_router_content));
                    event.intArg0 = adjPosition;
                    Map map = new HashMap<>(1);
                    map.put("position", adjPosition);
                    event.data = map;
                    mListEventListener.onEvent(event);
                }
            }
        });

        conversationRecycleView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView parent, View view, int adjPosition, long id) {
                if (Env.isDebug()) {
                    MessageLog.d(TAG, "onItemLongClick adjPosition=" + adjPosition);
                }
                if (mListEventListener != null) {
                    // Same payload and position layout as a click, with a different event name.
                    BubbleEvent<Object> event = new BubbleEvent<>("event.message.category.item.long", view.getTag(R.id.msgcenter_router_content));
                    event.intArg0 = adjPosition;
                    Map map = new HashMap<>(1);
                    map.put("position", adjPosition);
                    event.data = map;
                    mListEventListener.onEvent(event);
                }

                // Always consumes the long press, even without a listener.
                return true;
            }
        });

        conversationRecycleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // swallow a new touch-down while the list is still being dragged
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && conversationRecycleView.getScrollState() == TRecyclerView.SCROLL_STATE_DRAGGING) {
                    // Consuming the event here keeps the list from handling that down event.
                    return true;
                }
                return false;
            }
        });
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        this.listAdapter = adapter;
        // The reference is kept in listAdapter as well as installed on the list.
        conversationRecycleView.setAdapter(adapter);

    }

    public void addHeaderView(int index, View view) {
        conversationRecycleView.addHeaderView(0, view);
    }

    public void addHeaderView(View view) {
        conversationRecycleView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        conversationRecycleView.addFooterView(view);
    }

    public void setEventListener(CategoryListener l) {
        mListEventListener = l;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Ends the refresh started by onRefresh and makes sure the list is shown.
     */
    public void completeRefresh() {
        conversationRecycleView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Ends the load started by onLoadMore and makes sure the list is shown.
     */
    public void completeLoadMore() {
        conversationRecycleView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setLoadMore(false);
    }

    public void enableLoadMore(boolean enable) {
        swipeRefreshLayout.enableLoadMore(enable);
    }

    public void setForegroundColor(int color) {
        // The header's refresh view is cast the same way initView does, so the header must still
        // be a type whose refresh view is a RefreshHeadView.
        swipeRefreshLayout.getRefresHeader().setRefreshTipColor(color);
        ((RefreshHeadView) swipeRefreshLayout.getRefresHeader().getRefreshView()).setRefreshViewColor(color);
    }

    public TRecyclerView getConversationRecycleView() {
        return conversationRecycleView;
    }

    public TBSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Does nothing while already shimmering. Otherwise it creates the overlay if needed and covers
     * the widget with zero margins. It attaches the overlay only when it is detached, because a
     * finished fade removes it. It also restarts the minimum-time clock.
     */
    public void shimmering() {
        if(isShimmer){
            return;
        }
        isShimmer = true;
        if(mShimmerLayout == null){
            initShimmerView();
        }

        MarginLayoutParams margin = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        margin.setMargins(0, 0, 0, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(margin);
        if (mShimmerLayout.getParent() == null) {
            addView(mShimmerLayout, lp);
        }
        mShimmerLayout.setVisibility(VISIBLE);
        shimmerLastTime = System.currentTimeMillis();
    }

    public void stopShimmering() {
        if(!isShimmer){
            return;
        }
        isShimmer = false;
        // Remaining minimum display time, clamped at zero, plus 100 ms. Example: with a 2000 ms
        // minimum, a shimmer shown 700 ms ago waits 1300 + 100 = 1400 ms. One shown 2500 ms ago
        // gives -500, clamped to 0, so it waits 100 ms.
        long delta = (shimmerMinTime - (System.currentTimeMillis() - shimmerLastTime));
        long duration = delta < 0 ? 0 : delta;
        if(mShimmerLayout != null)
            mShimmerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because shimmering may have been called during the delay. In
                    // that case the fade is skipped.
                    if (!isShimmer) {
                        mShimmerLayout.startAnimation(alphaAnimation);
                    }
                }
            }, duration + 100);

    }

    public LinearLayoutManager getLayoutManager(){
        return layoutManager;
    }

    /**
     * Read only when stopShimmering computes its delay, so it affects the next stop and not a fade
     * already scheduled.
     */
    public void setShimmerMinShowTime(long showTime){
        this.shimmerMinTime = showTime;
    }

}
