/*
 * Header row for one warehouse's part of an order. It shows the warehouse name, an optional time
 * line, a store link and a delivery or logistics action. The constructor picks the delivery
 * operation once from the model's operation list. bindViewHolder fills the views and registers
 * this item as the delivery view's click listener. onClick then opens that operation's URI and
 * records whether the click came from the order detail activity. The store link uses tobStoreUrl
 * when deep mix is enabled, otherwise storeUrl, and is hidden when the chosen URL is empty.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;

import app.util2.CollectionUtils;
import trade.order.OrderDetailChecker;
import trade.order.OrderSpmTracker;
import app.prefetch.PrefetchManager;
import app.service2.Services;
import app.log.ProcessUtils;
import app.util3.NullableHolder;
import app.util2.ContextUtils;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 仓库头部布局
 */
public class WarehouseHeaderItem extends BaseFlexibleItem<WarehouseHeaderItem.ChildViewHolder> implements View.OnClickListener {

  public final WarehouseOrderModel warehouseOrder;
  /**
   * Holds the first operation whose code is check-logistic or check-delivery, or null when none
   * matches.
   */
  public OperationModel deliveryOperation;

  public WarehouseHeaderItem(@NonNull WarehouseOrderModel warehouseOrder) {
    // bindViewHolder reads warehouseOrder fields with no null checks of its own, so a non-null
    // model is required here.
    NullableHolder.requireNonNull(warehouseOrder);
    this.warehouseOrder = warehouseOrder;

    // The scan runs in list order, skips null entries and stops at the first entry matching either
    // code. For example, [check-delivery, check-logistic] selects check-delivery.
    int operationCount = CollectionUtils.sizeOf(warehouseOrder.orderOperationVOList);
    for (int i = 0; i < operationCount; ++i) {
      OperationModel operationVO = warehouseOrder.orderOperationVOList.get(i);
      if (operationVO != null && TextUtils.equals("check-logistic", operationVO.operationCode)) {
        deliveryOperation = operationVO;
        break;
      }
      if (operationVO != null && TextUtils.equals("check-delivery", operationVO.operationCode)) {
        deliveryOperation = operationVO;
        break;
      }
    }
  }

  /**
   * The listener is set on the delivery view for every bind, so this method guards against a
   * missing operation or URI by doing nothing.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.text_goto_delivery) {
      if (deliveryOperation == null || deliveryOperation.buildUri() == null) {
        return;
      }
      Services.getNavigationService().openUri(view.getContext(), deliveryOperation.buildUri());
      // The tracking flag is true only when the view's hosting activity is OrderDetailActivity.
      Activity activity = ContextUtils.findActivity(view);
      boolean fromDetail = (activity != null && activity instanceof OrderDetailActivity);
      OrderSpmTracker.getInstance().trackLogisticDetail(fromDetail);
    }
  }

  @Override
  public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, final int position, List payloads) {
    // Text colour reflects whether the action can navigate: color_FF5000 when buildUri gives a
    // URI, color_666666 otherwise.
    if (deliveryOperation != null) {
      holder.deliveryView.setText(deliveryOperation.operationName);
      if (deliveryOperation.buildUri() != null) {
        holder.deliveryView.setTextColor(holder.deliveryView.getResources().getColor(R.color.color_FF5000));
      } else {
        holder.deliveryView.setTextColor(holder.deliveryView.getResources().getColor(R.color.color_666666));
      }
    } else {
      // Clearing the text stops a recycled holder from keeping a previous warehouse's action
      // label.
      holder.deliveryView.setText(null);
    }
    holder.deliveryView.setOnClickListener(this);


    String warehouseNme = warehouseOrder.warehouseName;

    // A null name becomes empty, so the title never shows "null" and the span offsets below start
    // at 0.
    if (warehouseNme == null) {
      warehouseNme = "";
    }

    // The suffix is styled on its own: both spans run from the end of the name to the end of the
    // string. For example, a name of length 3 gives spans over indices 3 to the end, which greys
    // and resizes only the suffix to 12sp. With an empty name, the spans cover the whole text.
    if (warehouseOrder.isAliDelivery()) {
      final String tipsStr = warehouseNme + "（商家供货）";
      SpannableString tipsSpStr = new SpannableString(tipsStr);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
      tipsSpStr.setSpan(colorSpan, warehouseNme.length(), tipsSpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ProcessUtils.spToPx(12));
      tipsSpStr.setSpan(absoluteSizeSpan, warehouseNme.length(), tipsSpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      holder.titleView.setText(tipsSpStr);
    } else {
      holder.titleView.setText(warehouseNme);
    }
    // The deep-mix store URL takes precedence over storeUrl. The title and the link share one
    // listener, so tapping either opens the same store.
    if (PrefetchManager.getInstance().isDeepMixEnabled() && !TextUtils.isEmpty(warehouseOrder.tobStoreUrl)) {
      holder.storeUrlView.setVisibility(View.VISIBLE);
      final View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Services.getNavigationService().openUri(holder.storeUrlView.getContext(), Uri.parse(warehouseOrder.tobStoreUrl));
        }
      };
      holder.titleView.setOnClickListener(myListener);
      holder.storeUrlView.setOnClickListener(myListener);
    } else {
      if (!TextUtils.isEmpty(warehouseOrder.storeUrl)) {
        holder.storeUrlView.setVisibility(View.VISIBLE);
        final View.OnClickListener myListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Services.getNavigationService().openUri(holder.storeUrlView.getContext(), Uri.parse(warehouseOrder.storeUrl));
          }
        };
        holder.titleView.setOnClickListener(myListener);
        holder.storeUrlView.setOnClickListener(myListener);
      } else {
        // Listeners are cleared as well as hidden, so a recycled holder's title does not keep
        // opening the previous warehouse's store.
        holder.storeUrlView.setVisibility(View.GONE);
        holder.storeUrlView.setOnClickListener(null);
        holder.titleView.setOnClickListener(null);
      }
    }

    // The time line is hidden when the text is empty, not shown blank.
    if (TextUtils.isEmpty(warehouseOrder.warehouseTimeInfo)) {
      holder.timeInfoView.setVisibility(View.GONE);
    } else {
      holder.timeInfoView.setVisibility(View.VISIBLE);
      holder.timeInfoView.setText(warehouseOrder.warehouseTimeInfo);
    }

    // 在订单详情里面放置分隔符
    final boolean isOrderDetail = OrderDetailChecker.isOrderDetailPage(holder.itemView);
    holder.dividerLine.setVisibility(isOrderDetail ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.order_layout_warehouse_header;
  }

  /**
   * Identity equality keeps each header distinct in the adapter, even for equal warehouse data.
   */
  @Override
  public boolean equals(Object o) {
    return o == this;
  }

  /**
   * Caches the row's views once, at holder creation, so each bind can update them without
   * searching the layout again.
   */
  public static class ChildViewHolder extends FlexibleViewHolder {
    public TextView titleView;
    public TextView storeUrlView;
    public TextView deliveryView;
    public TextView timeInfoView;
    public View dividerLine;

    public ChildViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter);
      titleView = view.findViewById(R.id.text_warehouse_title);
      storeUrlView = view.findViewById(R.id.text_goto_store_url);
      deliveryView = view.findViewById(R.id.text_goto_delivery);
      timeInfoView = view.findViewById(R.id.text_warehouse_time_info);
      dividerLine = view.findViewById(R.id.divider_line);
    }
  }
}
