package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderEntriesResponseData;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import d.c.f.f0.i.logisticsui.OrderEntryItemAdapter;
import d.c.f.f0.i.request.BaseApiCallback;
import d.c.f.f0.i.request.LogisticsRequestService;
import d.c.f.f0.i.select.OrderEntryItemSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发货清单主界面view: the order's entries still to send (wss, each with a checkbox) above those
 * already sent (wbr, shown only). The checked entries are the ones the confirm button returns.
 */
public class DeliverOrderEntriesMainView extends AlibabaViewStub implements OrderEntryItemSelectListener {

    public ListView notSendListView;
    public ListView sentListView;
    public TextView notSendTitleView;
    public TextView sentTitleView;

    public OrderEntryItemAdapter notSendAdapter;
    public OrderEntryItemAdapter sentAdapter;

    /** Checked entries, in the order they were checked. */
    public List<OrderEntryItemModel> selectedItems = new ArrayList<OrderEntryItemModel>();

    public DeliverOrderEntriesMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onCreateView() {
        return R.layout.deliver_order_entries_main_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        notSendListView = findViewByID(R.id.lv_deliver_order_entries_not_send);
        sentListView = findViewByID(R.id.lv_deliver_order_entries_sent);
        notSendTitleView = findViewByID(R.id.tv_deliver_order_entries_not_send_title);
        sentTitleView = findViewByID(R.id.tv_deliver_order_entries_sent_title);
        // Only the entries still to send can be chosen; the ones sent are listed without the choice.
        notSendAdapter = new OrderEntryItemAdapter(mContext, 1, false);
        notSendAdapter.setListener(this);
        sentAdapter = new OrderEntryItemAdapter(mContext, 0, true);
        notSendListView.setAdapter(notSendAdapter);
        sentListView.setAdapter(sentAdapter);
    }

    public void getOrderEntries(long orderId) {
        LogisticsRequestService.getInstance().queryOrderEntries(orderId, new BaseApiCallback<GetOrderEntriesResponseData>() {
            @Override
            public void onData(Object rawData, GetOrderEntriesResponseData result) {
                bindOrderEntries(result);
            }

            @Override
            public void onError() {
                Toast.makeText(mContext, "获取发货清单失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmpty() {
                Toast.makeText(mContext, "获取发货清单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void bindOrderEntries(GetOrderEntriesResponseData data) {
        selectedItems.clear();
        List<OrderEntryItemModel> notSend = flatten(data.getWssGroup());
        List<OrderEntryItemModel> sent = flatten(data.getWbrGroup());
        notSendAdapter.setItems(notSend);
        sentAdapter.setItems(sent);
        notSendTitleView.setVisibility(notSend.isEmpty() ? View.GONE : View.VISIBLE);
        sentTitleView.setVisibility(sent.isEmpty() ? View.GONE : View.VISIBLE);
        ((DeliverOrderEntriesActivity) mContext).updateTitle(notSend.size(), notSend.size() + sent.size());
    }

    private static List<OrderEntryItemModel> flatten(HashMap<String, List<OrderEntryItemModel>> group) {
        List<OrderEntryItemModel> items = new ArrayList<OrderEntryItemModel>();
        if (group != null) {
            for (List<OrderEntryItemModel> list : group.values()) {
                if (list != null) {
                    items.addAll(list);
                }
            }
        }
        return items;
    }

    @Override
    public void onSelectStateChangedListener(OrderEntryItemModel item, boolean select) {
        selectedItems.remove(item);
        if (select) {
            selectedItems.add(item);
        }
    }

    public boolean hasSelectedOrderEntryItem() {
        return !selectedItems.isEmpty();
    }

    /** The checked entries' ids joined with commas, as DeliverOrderEntriesActivity reads them back. */
    public String getToSendOrderEntryIds() {
        List<String> ids = new ArrayList<String>();
        for (OrderEntryItemModel item : selectedItems) {
            ids.add(String.valueOf(item.getId()));
        }
        return TextUtils.join(",", ids);
    }

    /** The title of the entries to send folds their list away and opens it again. */
    public void onClickNotSendTitle(View view) {
        notSendListView.setVisibility(notSendListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
