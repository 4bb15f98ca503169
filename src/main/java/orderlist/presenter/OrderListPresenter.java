/*
 * Loads paged order lists into an OrderListAdapter and reports progress to an OrderListView. Each
 * action first adjusts the adapter's load state, for example by advancing the page, and then calls
 * fetch. fetch requests that page for the state's order code, turns the returned models into list
 * items, hands them to the adapter and then notifies the view. The presenter holds one
 * subscription at a time, so a new fetch cancels one that is still running.
 */
package orderlist.presenter;

import com.alibaba.wireless.lst.page.trade.items.GroupSummaryItem;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;

import app.util2.CollectionUtils;
import trade.order.GroupOrderRepository;
import app.trade.order.item.GroupDividerItem;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OrderListPresenter implements OrderListActions {
    public Subscription subscription = null;
    public final OrderListView view;

    public OrderListPresenter(OrderListView view) {
        this.view = view;
    }

    /**
     * Requests whatever page the load state already holds and never advances the page itself,
     * since the callers do that. Results and errors are delivered on the main thread.
     */
    public void fetch(final OrderListAdapter adapter) {
        // Cancels the earlier request so a stale page cannot arrive after a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        final OrderListAdapter.LoadState loadState = adapter.getLoadState();
        String orderCode = loadState.params.code;

        subscription = GroupOrderRepository.getInstance().getOrderList(orderCode, loadState.page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupSummaryOrderModel.Model>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.showLoadError();
                        view.onLoadError(loadState.page, e);
                    }

                    @Override
                    public void onNext(GroupSummaryOrderModel.Model model) {
                        ArrayList<AbstractFlexibleItem> viewItems = new ArrayList<>();
                        populateItems(viewItems, model.dataList);
                        adapter.addMessageItem(loadState.params.code, viewItems);
                        adapter.onItemsLoaded(viewItems, model.hasNextPage);
                        view.onLoadSuccess(loadState.page, loadState);
                    }
                });
        // The view receives the subscription right after subscribing, while the request may still
        // be running.
        view.onSubscribed(subscription);
    }

    @Override
    public void loadNextPage(Object sender, OrderListAdapter adapter) {
        OrderListAdapter.LoadState loadState = adapter.getLoadState();
        // Ignores the call when a page is already in flight or no pages remain, so repeated
        // triggers send only one request.
        if (loadState.isLoading() || loadState.isFinished()) {
            return;
        }
        loadState.startNextPage();
        fetch(adapter);
    }

    @Override
    public void refresh(Object sender, OrderListAdapter adapter) {
        // Resets the adapter's load first and then advances to the next page, the same way a fresh
        // load would.
        adapter.resetLoad();
        adapter.getLoadState().startNextPage();
        fetch(adapter);
    }

    @Override
    public void reset(Object sender, OrderListAdapter adapter) {
        OrderListAdapter.LoadState loadState = adapter.getLoadState();
        // Marks the state as loading without changing the page, so the current page is requested
        // again.
        loadState.setLoading();
        view.onLoadStart(loadState.page);
        fetch(adapter);
    }

    /**
     * Replaces the contents of viewItems: a null or empty dataList leaves the list empty, and null
     * entries are skipped. Each model becomes a summary item followed by a divider. For example,
     * three models give summary, divider, summary, divider, summary, which is five items after
     * trimFooter.
     */
    public void populateItems(ArrayList<AbstractFlexibleItem> viewItems, ArrayList<GroupSummaryOrderModel> dataList) {
        viewItems.clear();

        if (CollectionUtils.sizeOf(dataList) == 0) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            GroupSummaryOrderModel dataItem = dataList.get(i);
            if (dataItem == null) {
                continue;
            }

            GroupSummaryItem item = new GroupSummaryItem(dataItem);
            viewItems.add(item);
            //增加分隔条
            GroupDividerItem groupDividerItem = new GroupDividerItem();
            viewItems.add(groupDividerItem);
        }
        trimFooter(viewItems);
    }

    /**
     * Removes at most one item, and only when the last item is a divider; an empty list is left
     * alone.
     */
    public void trimFooter(ArrayList<AbstractFlexibleItem> viewItems) {
        // trim footer
        if (CollectionUtils.sizeOf(viewItems) > 0) {
            AbstractFlexibleItem item = viewItems.get(viewItems.size() - 1);
            if (item instanceof GroupDividerItem) {
                viewItems.remove(viewItems.size() - 1);
            }
        }
    }

    @Override
    public void loadMore(Object sender, OrderListAdapter adapter) {
        // Starts a load only from a new load state. Once a load has begun, further calls do
        // nothing here.
        if (adapter.isLoadStateNew()) {
            adapter.getLoadState().startNextPage();
            view.onLoadStart(adapter.getLoadState().page);
            fetch(adapter);
        }
    }
}
