/*
 * Builds and runs one order-list screen: a pull-to-refresh layout around a RecyclerView, plus
 * either a NetResultView status view or a recommendation empty-state helper, picked by the
 * "3.10.0_close_recommend_in_order" online switch. onOrderStateChanged fetches the adapter for the
 * chosen order status from OrderListCache and asks the presenter to load. The presenter answers
 * through the OrderListView callbacks, which stop the refresh spinner and call updateStatusView to
 * show an error, an empty state or the list. Endless scrolling, pull to refresh and retry clicks
 * all go back to the presenter with the current adapter.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.items.TradeProgressItem;
import com.alibaba.wireless.lst.page.trade.view.NetResultSmallView;

import app.config.OnlineSwitch;
import app.recommend.offer.OfferListHolder;
import app.recommend.offer.RecommendStub;
import app.event2.EventBus2;
import app.log.Logger2;
import trade.order.OrderStatus;
import app.trade.emptystate.RecyclerEmptyHelper;
import orderlist.presenter.OrderListActions;
import orderlist.presenter.OrderListCache;
import orderlist.presenter.OrderListPresenter;
import orderlist.presenter.OrderListView;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.util2.ContextUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import rx.Subscription;

public class OrderListViewWrapper implements OrderListView, FlexibleAdapter.EndlessScrollListener
        , SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Keeps at most one released wrapper for reuse; obtain falls back to create when the pool is
     * empty.
     */
    public static Pools.SimplePool<OrderListViewWrapper> pool = new Pools.SimplePool<>(1);

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public NetResultView netResultView = null;
    public RecyclerView recommendView = null;
    public RecyclerEmptyHelper recommendHelper = null;

    public OrderListAdapter adapter;

    public OrderStatus orderInfo;

    public OrderListActions presenter;
    public Activity activity;

    /**
     * A pooled wrapper keeps its views, adapter and orderInfo from before, since recycle does not
     * clear them; onOrderStateChanged sets the new ones.
     */
    static public OrderListViewWrapper obtain(Context ctx) {
        OrderListViewWrapper ret = pool.acquire();
        if (ret == null) {
            ret = create(ctx);
        }
        return ret;
    }

    static public OrderListViewWrapper create(Context ctx) {
        return new OrderListViewWrapper(ctx);
    }

    static public void recycle(OrderListViewWrapper wrapper) {
        pool.release(wrapper);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        Logger2.logMessage(OrderListViewWrapper.class, "newItemsSize" + newItemsSize);
    }

    public OrderListViewWrapper(Context ctx) {
        // initViews must come first, because everything below uses refreshLayout and recyclerView.
        initViews(ctx);
        this.presenter = new OrderListPresenter(this);

        Trigger animationTrigger = new Trigger("order_list_animation");
        // The provider only removes the item animator; whether execute runs it is decided inside
        // Trigger.
        animationTrigger.action(new Provider() {
            @Override
            public Object handle() {
                recyclerView.setItemAnimator(null);
                return null;
            }
        });
        animationTrigger.execute();

        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);

        // netResultView exists only in the layout without recommendations; in the other layout the
        // empty helper got this listener in initViews.
        if (netResultView != null) {
            netResultView.setOnClickListener(this);
        }

        activity = ContextUtils.getActivity(ctx);

        if (activity != null) {
            // Same switch test as initViews, so recommendHelper exists whenever offers arrive; the
            // subscription is tied to the activity so it ends with it.
            if (!OnlineSwitch.getInstance().isEnabled("3.10.0_close_recommend_in_order")) {
                ActivitySubscriptionManager.getInstance().addSubscription(
                        activity,
                        EventBus2.getInstance(ctx).subscribe3(OfferListHolder.class, new DefaultErrorSubscriber<OfferListHolder>() {
                            @Override
                            public void onNext(OfferListHolder offerListHolder) {
                                recommendHelper.refreshItems(offerListHolder.offers);
                            }
                        })
                );
            }
        }

    }

    public void initViews(Context context){
        // The switch picks the layout and which of netResultView or recommendView and
        // recommendHelper are set; the other stays null.
        if(OnlineSwitch.getInstance().isEnabled("3.10.0_close_recommend_in_order")){
            refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_list, null, false);
            netResultView = refreshLayout.findViewById(R.id.loading_view);
        }else {
            refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_list_with_recommend, null, false);
            recommendView = refreshLayout.findViewById(R.id.recommend_view);
            recommendHelper = new RecyclerEmptyHelper(recommendView);
            recommendHelper.setEmptyClickListener(this);
        }
        // Both layouts hold the list under the same id.
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recycler_view);
    }

    public View getView() {
        return refreshLayout;
    }

    public void onOrderStateChanged(OrderStatus orderInfo) {
        String orderState = orderInfo.label;
        String code = orderInfo.code;
        Logger2.logMessage(OrderListViewWrapper.class, "orderState: " + orderState + " ,  " + code);

        this.orderInfo = orderInfo;
        refreshAdapter();
    }

    /**
     * Adapters are cached per order-status code, so returning to a tab reuses its rows and
     * LoadState. The progress row starts from that state: a finished adapter shows no-more-load,
     * any other shows more-to-load. updateStatusView runs right after loadMore and does nothing
     * while the state is loading. Requires orderInfo to be set.
     */
    public void refreshAdapter() {
        Activity activity = ContextUtils.findActivity(recyclerView);

        adapter = OrderListCache.obtainAdapter(activity, orderInfo.code);
        adapter.setEndlessScrollListener(this, adapter.getProgressItem());
        adapter.getProgressItem().setStatus(adapter.getLoadState().isFinished() ?
                TradeProgressItem.StatusEnum.NO_MORE_LOAD : TradeProgressItem.StatusEnum.MORE_TO_LOAD);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        presenter.loadMore(refreshLayout.getContext(), adapter);
        updateStatusView(null);
    }

    @Override
    public void onLoadMore(int lastItemPosition, int currentPage) {
        Logger2.logMessage(OrderListViewWrapper.class, "onLoadMore: currentPage : " + currentPage + " lastPosition: " + lastItemPosition);

        presenter.loadNextPage(refreshLayout.getContext(), adapter);

        // The finished flag comes from the previous page's result, so the progress row becomes
        // no-more-load once the last page has arrived.
        if (adapter.getLoadState().isFinished()) {
            // 只是在加载更多的时候才考虑结束标记
            adapter.getProgressItem().setStatus(TradeProgressItem.StatusEnum.NO_MORE_LOAD);
            adapter.notifyItemChanged(adapter.getGlobalPositionOf(adapter.getProgressItem()));
        }
    }

    @Override
    public void onLoadError(final int page, Throwable throwable) {
        refreshLayout.setRefreshing(false);

        if (page == 1) {
            String message = null;

            if (throwable instanceof InfoException) {
                message = throwable.getMessage();
            }

            updateStatusView(message);
        }

        adapter.onLoadMoreComplete((List) null);
    }

    /**
     * Nothing changes while a load runs. Otherwise a page 1 error takes precedence over an empty
     * list, which takes precedence over showing the list. In the recommendation layout a null
     * message becomes "error", and both the error and empty cases post a RecommendStub on the
     * activity's event bus.
     */
    public final void updateStatusView(String message){
        if(OnlineSwitch.getInstance().isEnabled("3.10.0_close_recommend_in_order")){
            if (!adapter.getLoadState().isLoading()) {
                if (adapter.getLoadState().isFirstPageError()) {
                    netResultView.onError(message);
                } else if (adapter.isEmpty()) {
                    netResultView.onResult(netResultView.getResources().getString(R.string.order_empty), "  ", R.drawable.empty_list);
                } else {
                    netResultView.onSuccess();
                }
            }
        }else {
            if (!adapter.getLoadState().isLoading()) {
                if (adapter.getLoadState().isFirstPageError()) {
                    recommendHelper.showEmptyView(true, message == null ? "error" : message);
                    if(activity!=null) {
                        EventBus2.getInstance(activity).post(RecommendStub.class, new RecommendStub());
                    }
                } else if (adapter.isEmpty()) {
                    recommendHelper.showEmptyView(true, "empty");
                    if(activity!=null) {
                        EventBus2.getInstance(activity).post(RecommendStub.class, new RecommendStub());
                    }
                } else {
                    recommendHelper.showEmptyView(false, "");
                }
            }
        }
    }

    @Override
    public void onLoadSuccess(int page, OrderListAdapter.LoadState loadState) {
        refreshLayout.setRefreshing(false);

        adapter.onLoadMoreComplete((List) null);
        adapter.notifyDataSetChanged();

        updateStatusView(null);
    }

    @Override
    public void onLoadStart(int page) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onSubscribed(Subscription subscription) {
        // Ties the presenter's subscription to the activity holding the layout.
        ActivitySubscriptionManager.getInstance().addSubscription(
                ContextUtils.findActivity(refreshLayout),
                subscription
        );
    }

    @Override
    public void onRefresh() {
        presenter.refresh(refreshLayout.getContext(), adapter);
    }

    @Override
    public void onClick(View v) {
        if(OnlineSwitch.getInstance().isEnabled("3.10.0_close_recommend_in_order")){
            if(netResultView == v){
                if(netResultView.clickRetry()){
                    presenter.reset(refreshLayout.getContext(), adapter);
                }
            }
        }else {
            if (v instanceof NetResultSmallView) {
                if (((NetResultSmallView) v).clickRetry()) {
                    presenter.reset(refreshLayout.getContext(), adapter);
                }
            }
        }
    }
}
