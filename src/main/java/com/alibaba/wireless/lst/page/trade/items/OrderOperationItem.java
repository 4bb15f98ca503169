/*
 * Shows up to four operation buttons for one order in a standalone row. Each bind clears the
 * container and builds a new ViewRecycler and holder factory for it, so no buttons from an earlier
 * binding remain. The tag string given to the constructor is set on the container before the
 * buttons are added.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import app.trade.operation.action.OperationButtonHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.functions.Func0;

public class OrderOperationItem extends AbstractFlexibleItem<OrderOperationItem.ChildViewHolder> {

    private Func0<OperationButtonHolder> viewHolderFactory;
    private ViewRecycler<OperationButtonHolder, OperationModel> operationBinder;

    private List<OperationModel> operations;

    private String tag;

    public OrderOperationItem(String tag, List<OperationModel> operations) {
        this.operations = operations;
        this.tag = tag;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_operation;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        ViewGroup container = (ViewGroup) inflater.inflate(getLayoutRes(), parent, false);
        return new ChildViewHolder(container, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        final ViewGroup container = (ViewGroup) holder.itemView.findViewById(R.id.layout_operations);

        viewHolderFactory = new Func0<OperationButtonHolder>() {
            @Override
            public OperationButtonHolder call() {
                return new OperationButtonHolder(container);
            }
        };

        // The old button views are removed first because the new recycler starts with no record of
        // them.
        container.setTag(tag);
        container.removeAllViews();
        operationBinder = new ViewRecycler<OperationButtonHolder, OperationModel>(container);
        // Operations beyond the fourth are dropped, and there is no overflow menu here; six
        // operations show only the first four.
        List<OperationModel> ops = CollectionUtils.sizeOf(operations) <= 4 ? operations : operations.subList(0, 4);
        operationBinder.updateItems(viewHolderFactory, CollectionUtils.safeList(ops));
    }

    @Override
    public boolean equals(Object o) {
        // Each item equals only itself, so two items built from the same operations still count as
        // different.
        return o == this;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
