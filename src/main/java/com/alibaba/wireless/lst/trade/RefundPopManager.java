/*
 * Drives the refund status and reason pickers shown as bottom popups, plus the dialog shown after
 * a refund is submitted. Callers supply the status list through loadReasons and the per-status
 * reason lists through setData. selectStatus and showReasons then display the matching
 * RefundReasonItem rows. A tap on a row posts a ReasonSelectedEvent on the context's EventBus2
 * instance, which subscribeSelection turns into selectedStatus or reasonModel via applySelection
 * before dismissing the popup. The dismiss listener then posts the new status or reason as
 * EventParams. A reason can only be resolved after a status is chosen, because reason lists are
 * looked up by selectedStatus.
 */
package com.alibaba.wireless.lst.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.event2.EventBus2;
import d.c.f.e0.refund.EventParams;
import d.c.f.e0.w.d.dialog.BottomPopup;
import d.c.f.e0.w.d.dialog.LstAlertDialog;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class RefundPopManager {

    /**
     * Holds the reason picked under the current status, filled from the matching map's "id",
     * "reason" and "remark" values.
     */
    public static class ReasonModel {
        public String id;
        public String reason;
        public String remark;
    }

    public String getSelectedReason() {
        // Linear search over the status keys that returns the label for selectedStatus, or an
        // empty string when none matches; e.g. reasonMap {"1": "Received"} with selectedStatus "1"
        // gives "Received".
        Iterator<Map.Entry<String, String>> entries = reasonMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = entries.next();
            if (entry.getKey().equals(selectedStatus)) {
                return (String) entry.getValue();
            }
        }
        return "";
    }

    public Context context;
    public Subscription subscription = null;
    /**
     * Key of the chosen status in reasonMap; it stays empty until a status row is picked.
     */
    public String selectedStatus = "";
    /**
     * Maps status key to display label; filled by loadReasons.
     */
    public Map<String, String> reasonMap = new HashMap<String, String>();
    public ReasonModel reasonModel = new ReasonModel();

    public RefundPopManager(Context context) {
        this.context = context;
    }

    /**
     * Maps status key to a list of reason maps with "reason", "id" and "remark" entries; it must
     * be set before showReasons or a reason pick.
     */
    public Map dataMap = null;
    public FlexibleAdapter<RefundReasonItem> adapter;
    public RecyclerView recyclerView;

    public List<RefundReasonItem> statusItems = new ArrayList<RefundReasonItem>();
    public List<RefundReasonItem> reasonItems = new ArrayList<RefundReasonItem>();

    public void setData(Map data, boolean clear) {
        // Without clear, the first non-empty data is kept and later calls are ignored.
        if (clear || (dataMap == null) || dataMap.isEmpty()) {
            this.dataMap = data;
        }
    }

    public void loadReasons(List list, boolean clear) {
        // Rebuilds only when forced or when nothing has been loaded yet; in that case list must be
        // non-null.
        if (clear || (statusItems.size() < 1) || (reasonMap.size() < 1)) {
            statusItems.clear();
            reasonMap.clear();
            for (int i = 0; i < list.size(); i++) {
                // Elements that are not maps are skipped, and a single map may contribute several
                // status entries.
                if (!(list.get(i) instanceof Map)) {
                    continue;
                }
                Map itemMap = (Map) list.get(i);

                Iterator<Map.Entry> it = itemMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = it.next();
                    String key = String.valueOf(entry.getKey());
                    String value = String.valueOf(entry.getValue());
                    // Keys and values are stringified, so a null becomes "null". A repeated key
                    // overwrites its label in reasonMap but still adds another row.
                    reasonMap.put(key, value);

                    RefundReasonItem item = new RefundReasonItem(value, context);
                    // The entry was stored just above, so the row whose label belongs to the
                    // current selectedStatus is marked selected.
                    item.selected = TextUtils.equals(getSelectedReason(), item.reason);
                    statusItems.add(item);
                }
            }
        }
    }

    /**
     * Releases the selection subscription on the event bus; safe to call repeatedly, since it also
     * clears the field.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    public final String findStatusKey(String value) {
        // Reverse lookup from label to key. If labels repeat, the first match in iteration order
        // wins, and an unknown label gives an empty string.
        Iterator<Map.Entry<String, String>> it = reasonMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> stringStringEntry = it.next();
            if (stringStringEntry.getValue().equals(value)) {
                return stringStringEntry.getKey();
            }
        }
        return "";
    }

    /**
     * 显示投诉列表
     */
    public void showReasons(String title, final String type) {
        // Reason rows are rebuilt from dataMap on every call, using type as the status key.
        loadReasonItems(type);
        showPopup(title, "type_reason", reasonItems);
    }

    public final void loadReasonItems(String key) {
        // The list is cleared first so rows from another status never remain; a missing or
        // non-list entry leaves it empty, but dataMap itself must not be null.
        reasonItems.clear();

        if (dataMap.get(key) instanceof List) {
            List reasons = (List) dataMap.get(key);
            for (Object reason : reasons) {
                if (!(reason instanceof Map)) {
                    continue;
                }
                Map reasonMap = (Map) reason;
                RefundReasonItem reasonItem = new RefundReasonItem(String.valueOf(reasonMap.get("reason")), context);
                // Marks the row that matches the previously chosen reason.
                reasonItem.selected = TextUtils.equals(reasonModel.reason, reasonItem.reason);
                reasonItems.add(reasonItem);
            }
        }
    }

    /**
     * 显示投诉状态列表
     */
    public void selectStatus(String title) {
        showPopup(title, "type_status", statusItems);
    }

    public void resetReasonModel() {
        // Replaces the object rather than clearing its fields, so an instance already posted with
        // a dismiss event keeps its values.
        reasonModel = new ReasonModel();
    }

    /**
     * 显示投诉
     */
    public final void showPopup(String title, final String type, List<RefundReasonItem> items) {

        BottomPopup.Options2 popupOptions = new BottomPopup.Options2();

        popupOptions.title = title;

        // A new adapter and RecyclerView are built for each popup and stored in fields, which the
        // selection handler uses to refresh the rows.
        adapter = new FlexibleAdapter<RefundReasonItem>(items);
        recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));

        popupOptions.customView = recyclerView;
        popupOptions.customInScroll = false;

        final BottomPopup popup = BottomPopup.create(context, popupOptions);

        // On any dismiss, including one without a pick, the current selectedStatus or reasonModel
        // is posted under a key specific to the popup type.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if ("type_status".equals(type)) {

                    EventParams eventParams = new EventParams();
                    eventParams.put("refund_event_status_changed", selectedStatus);
                    EventBus2.getInstance(context).post(EventParams.class, eventParams);

                } else if ("type_reason".equals(type)) {

                    EventParams eventParams = new EventParams();
                    eventParams.put("refund_event_reason_changed", reasonModel);
                    EventBus2.getInstance(context).post(EventParams.class, eventParams);
                }
            }
        });

        // Only an Activity context provides a decor view to anchor the popup; otherwise nothing is
        // shown, yet the selection subscription is still made.
        if (context instanceof Activity) {
            popup.show(((Activity) context).getWindow().getDecorView());
        }

        subscribeSelection(popup, type, items);
    }

    public final void subscribeSelection(final BottomPopup popup, final String type, final List<RefundReasonItem> items) {
        // Only one selection subscription is live at a time, so the one left by a previous popup
        // is cancelled first.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = EventBus2.getInstance(context).subscribe3(RefundReasonItem.ReasonSelectedEvent.class, new DefaultErrorSubscriber<RefundReasonItem.ReasonSelectedEvent>() {
            @Override
            public void onNext(RefundReasonItem.ReasonSelectedEvent event) {
                super.onNext(event);
                // Every row is updated, so only rows whose text equals the tapped text stay
                // selected, and applySelection runs for each of them.
                if (items != null && !items.isEmpty()) {
                    for (RefundReasonItem item : items) {
                        if (item.reason.equals(event.reason)) {
                            item.selected = true;
                            applySelection(type, item.reason);
                        } else {
                            item.selected = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Dismissing after applySelection makes the dismiss listener post the updated
                // value.
                popup.dismiss();
            }
        });
    }

    // Stores the chosen status key, or the full reason entry listed under the current status
    public final void applySelection(String type, String reason) {
        // For a status pick, the tapped label is mapped back to its key.
        if ("type_status".equals(type)) {
            selectedStatus = findStatusKey(reason);

        } else if ("type_reason".equals(type)) {
            // Reason lists are looked up under selectedStatus, so a status must be chosen first;
            // with no list under that key, nothing changes.
            Object obj = dataMap.get(selectedStatus);
            if (!(obj instanceof List)) {
                return;
            }
            List ls = (List) obj;

            for (Object temp : ls) {
                if (!(temp instanceof Map)) {
                    continue;
                }
                Map map = (Map) temp;
                // The first reason with the same text wins. id and remark are stringified, so
                // absent values become "null".
                if (TextUtils.equals(reason, String.valueOf(map.get("reason")))) {
                    reasonModel.id = String.valueOf(map.get("id"));
                    reasonModel.reason = reason;
                    reasonModel.remark = String.valueOf(map.get("remark"));
                    return;
                }
            }
        }
    }


    public void showRefundDialog(String message, final String refundId) {
        // The dialog is set up without a close icon and without cancel by back or outside touch,
        // leaving the two buttons as the way out.
        final int dialogTitle = R.string.dialog_title;
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(dialogTitle);
        builder.setCancelable(false);
        builder.setStyle(LstAlertDialog.STYLE_RED);
        builder.setCanceledOnTouchOutside(false);
        builder.setShowCloseIcon(false);
        builder.setMessage(message, Gravity.CENTER);
        builder.setPositiveButton(R.string.trade_refund_view_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof Activity) {
                    // Opens the refund page for refundId and then finishes the current activity;
                    // both steps run only for an Activity context.
                    Uri uri = Uri.parse("https://m.shop.example/trade/refund.html").buildUpon()
                            .appendQueryParameter("refundId", refundId)
                            .build();

                    Services.getNavigationService().navigate(context, uri);
                    ((Activity) context).finish();
                }
            }
        });
        builder.setNegativeButton(R.string.trade_refund_return_orders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button only finishes the activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        builder.create().show();
    }
}
