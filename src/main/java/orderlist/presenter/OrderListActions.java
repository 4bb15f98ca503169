/*
 * Four list operations that a presenter runs on an OrderListAdapter, each also given the sender
 * that triggered it.
 */
package orderlist.presenter;

import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;

public interface OrderListActions {
    void loadMore(Object sender, OrderListAdapter adapter);

    void refresh(Object sender, OrderListAdapter adapter);

    void reset(Object sender, OrderListAdapter adapter);

    void loadNextPage(Object sender, OrderListAdapter adapter);
}
