/*
 * Loads pages of group summary orders into an OrderListAdapter. It reads the adapter's load state
 * for the query, subscribes on the main thread, and converts each result into list items through
 * the inherited populateItems. The last search time from each response is kept in the load state
 * as the cursor for the next fetch. Success and failure are both reported back to the view with
 * the page number.
 */
package app.trade.summary;

import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;

import trade.order.GroupOrderRepository;
import orderlist.presenter.OrderListPresenter;
import orderlist.presenter.OrderListView;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GroupSummaryLoader extends OrderListPresenter {
    public GroupSummaryLoader(OrderListView view) {
        super(view);
    }
    @Override
    public void fetch(final OrderListAdapter adapter) {
        final OrderListAdapter.LoadState loadState = adapter.getLoadState();
        Long lastId = loadState.lastId;
        // With no cursor yet, which is the first load, params.maxValue serves as the starting
        // upper bound.
        if (lastId == null) {
            lastId = loadState.params.maxValue;
        }
        Observable<GroupSummaryOrderModel.Model> observable =
                GroupOrderRepository.getInstance().queryOrderList(loadState.params.code, loadState.page,
                        loadState.params.remark, loadState.params.minValue, lastId);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupSummaryOrderModel.Model>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The adapter shows its error state before the view is told which page
                        // failed.
                        adapter.showLoadError();
                        GroupSummaryLoader.this.view.onLoadError(loadState.page, e);
                    }

                    @Override
                    public void onNext(GroupSummaryOrderModel.Model orderModel) {
                        ArrayList<AbstractFlexibleItem> list = new ArrayList<>();
                        populateItems(list, orderModel.dataList);
                        // The next fetch uses this value as lastId, paging onward from the last
                        // returned search time.
                        adapter.getLoadState().lastId = orderModel.lastSearchTime;
                        // hasNextPage tells the adapter whether more pages can be requested.
                        adapter.onItemsLoaded(list, orderModel.hasNextPage);

                        GroupSummaryLoader.this.view.onLoadSuccess(loadState.page, loadState);
                    }
                });
    }
}
