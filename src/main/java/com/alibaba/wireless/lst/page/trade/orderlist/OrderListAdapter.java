/*
 * Holds one order list's rows and its paging state: the rows are filled page by page, and a
 * progress item at the end of the list shows whether more can load. Its LoadState records the page
 * number and whether the list is new, loading, in progress, finished or in error. page starts at 0
 * and only startNextPage raises it, so it must run before onItemsLoaded, which treats page 1 as a
 * fresh list. showLoadError and resetLoad keep the progress item's status and the load state in
 * step.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.items.GroupSummaryItem;
import com.alibaba.wireless.lst.page.trade.items.TradeProgressItem;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import trade.order.OrderStatus;
import app.trade.order.item.GroupDividerItem;
import app.trade.order.item.OrderListItem;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * 订单列表Adapter
 */

public class OrderListAdapter extends LstFlexibleAdapter<AbstractFlexibleItem> {

    /**
     * Told of the user's gestures on the list's orders, each with the order's model.
     */
    public interface Listener {
        void onItemClick(Object model);

        void onItemLongClick(Object model);

        void onItemChecked(Object model);

        void onItemSwipe(Object model);
    }

    /**
     * End-of-list row given to the endless-scroll machinery; its status (more to load, no more,
     * error) is set to match loadState.
     */
    public TradeProgressItem progressItem = new TradeProgressItem();
    public LoadState loadState;

    public static class LoadState {
        public OrderStatus params;
        public int page;
        public Long lastId = null;
        public StatusEnum state = StatusEnum.STATE_NEW;

        public LoadState(OrderStatus params) {
            // Page 0 means nothing has been requested yet; the first startNextPage makes it 1.
            this.page = 0;
            this.params = params;
        }

        public static boolean isNewState(LoadState state) {
            return state.isNew();
        }

        /**
         * Only a failure on page 1 counts here, so a failed page 2 leaves the already-shown orders
         * visible instead of an error view.
         */
        public boolean isFirstPageError() {
            return state == StatusEnum.STATE_ERROR && page == 1;
        }

        public final boolean isNew() {
            return state == StatusEnum.STATE_NEW;
        }

        public void setLoading() {
            state = StatusEnum.STATE_LOADING;
        }

        public boolean isLoading() {
            return state == StatusEnum.STATE_LOADING;
        }

        public boolean isFinished() {
            return state == StatusEnum.STATE_FINISHED;
        }

        public void setFinished() {
            state = StatusEnum.STATE_FINISHED;
        }

        public void setInProgress() {
            state = StatusEnum.IN_PROGRESS;
        }

        public void setError() {
            state = StatusEnum.STATE_ERROR;
        }

        public void reset() {
            state = StatusEnum.STATE_NEW;
            page = 0;
        }

        /**
         * The page is raised before the request, so page always names the page being fetched: from
         * 0 the first call requests page 1.
         */
        public void startNextPage() {
            page++;
            state = StatusEnum.STATE_LOADING;
        }
    }

    public enum StatusEnum {
        STATE_NEW, STATE_LOADING, IN_PROGRESS, STATE_FINISHED, STATE_ERROR
    }

    public TradeProgressItem getProgressItem() {
        return progressItem;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public boolean isLoadStateNew() {
        return LoadState.isNewState(loadState);
    }

    /**
     * Only the progress row is redrawn, found by its global position, so the loaded orders stay in
     * place.
     */
    public void showLoadError() {
        progressItem.setStatus(TradeProgressItem.StatusEnum.ON_ERROR);
        notifyItemChanged(getGlobalPositionOf(progressItem));

        loadState.setError();
    }

    /**
     * Back to page 0 and the new state, so the next load requests page 1 and onItemsLoaded clears
     * the old rows.
     */
    public void resetLoad() {
        notifyDataSetChanged();
        loadState.reset();
        progressItem.setStatus(TradeProgressItem.StatusEnum.MORE_TO_LOAD);
    }

    public OrderListAdapter(String code) {
        // Starts with no rows; rows arrive through onItemsLoaded.
        super(null);
        OrderStatus params = new OrderStatus();
        params.code = code;
        this.loadState = new LoadState(params);
    }

    public OrderListAdapter(OrderStatus params) {
        super(null);
        this.loadState = new LoadState(params);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void addMessageItem(String message, ArrayList<AbstractFlexibleItem> newItems) {
        // The message row goes at the top of page 1 only, and never into an empty result, so an
        // empty list still counts as empty.
        if (loadState.page == 1 && newItems != null && newItems.size() > 0) {
            newItems.add(0, new OrderListItem(message));
        }
    }

    public void onItemsLoaded(ArrayList<AbstractFlexibleItem> newItems, boolean hasMore) {
        // On the first page clear runs before the new items are added. Any later page gets a
        // divider at index 0 instead, so newItems must not be null there.
        if (loadState.page == 1) {
            clear();
        } else {
            newItems.add(0, new GroupDividerItem());
        }
        onLoadMoreComplete(newItems);
        // hasMore false marks the state finished, which the scroll listener later turns into a
        // no-more-load progress row.
        if (hasMore) {
            loadState.setInProgress();
        } else {
            loadState.setFinished();
        }
    }

    /**
     * Scans all rows in order and replaces the model of the first group summary whose groupId
     * matches, redrawing only that row; TextUtils.equals treats two null ids as equal, and with no
     * match nothing changes.
     */
    public void updateGroupSummary(GroupSummaryOrderModel order) {
        if (order == null) {
            return;
        }

        String groupId = order.groupId;

        for (int i = 0; i < getItemCount(); i++) {
            AbstractFlexibleItem item = getItem(i);
            if (!(item instanceof GroupSummaryItem)) {
                continue;
            }

            GroupSummaryItem gt = (GroupSummaryItem) item;
            if (TextUtils.equals(gt.getOrderModel().groupId, groupId)) {
                gt.setOrderModel(order);
                notifyItemChanged(i);
                return;
            }
        }
    }
}
