/*
 * Callbacks the presenter calls around a load: the subscription handoff, the start, then an error
 * or success for a page.
 */
package orderlist.presenter;

import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;

import rx.Subscription;

public interface OrderListView {
    void onSubscribed(Subscription subscription);

    void onLoadStart(int page);

    void onLoadError(int page, Throwable error);

    void onLoadSuccess(int page, OrderListAdapter.LoadState loadState);
}
