/*
 * Hosts a dynamic content component at the top of the order list for one order status. All the
 * work happens once, when the holder is created. It builds a parameter object with the top
 * activity's hash code and a query holding the status, then asks the component to add views from a
 * named template group. Binding does nothing, so the content depends only on the status the item
 * had when its holder was created.
 */
package app.trade.order.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.common.TinyLinearComponent;
import com.alibaba.wireless.lst.page.trade.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import app.util3.ActivityTracker;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OrderListItem extends AbstractFlexibleItem<OrderListItem.OrderListViewHolder>{
    public String status;

    public OrderListItem(String status) {
        this.status = status;
    }

    @Override
    public OrderListViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        OrderListViewHolder holder = new OrderListViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);

        // The hash code is added only when a top activity is tracked, so this key can be missing
        // from the parameters.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        JSONObject param1 = new JSONObject();
        if (topActivity != null) {
            param1.put("currentPageHashCode", topActivity.hashCode());
        }
        // The status is nested under queryArgs inside the parameters, not put at the top level.
        JSONObject queryArgs = new JSONObject();
        queryArgs.put("status", status);
        param1.put("queryArgs", queryArgs);

        holder.listComponent.addContentViews("orderlist-topresource-tpls", param1);
        return holder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_favorite_list;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OrderListViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class OrderListViewHolder extends FlexibleViewHolder {
        public TinyLinearComponent listComponent;

        public OrderListViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            listComponent = (TinyLinearComponent) itemView.findViewById(R.id.id_lst_order_list_top);
        }
    }
}
