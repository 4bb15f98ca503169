/*
 * Shows an order-service card in a FlexibleAdapter list by placing a view built by a
 * DinamicComponent renderer inside an inflated container. createViewHolder builds the template
 * config through buildTemplateConfig, asks the renderer for a view, and stores that renderer in
 * the holder. bindViewHolder later sets the card background from cornerStyle and binds
 * orderService onto the container's first child through the holder's renderer. When the renderer
 * returns no view, a custom tracking hit is sent and the container stays empty, so later binds
 * find no child and skip the data binding.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OrderServiceVO;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.model.CornerStyleType;
import com.taobao.orange.OrangeConfig;

import app.dinamic.component.DinamicComponent;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import app.util3.AppContext;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * The rendered content comes from a remotely configurable template rather than from the inflated
 * layout, so the layout acts only as a host container.
 */
public class OrderServiceItem extends BaseFlexibleItem<OrderServiceItem.ChildViewHolder> {

  /**
   * 订单服务
   */
  public OrderServiceVO orderService;
  /**
   * 圆角情况
   */
  public CornerStyleType cornerStyle;

  /**
   * One renderer per item; the holder keeps the renderer that created its view, and binding uses it.
   */
  public DinamicComponent renderer = new DinamicComponent();

  public OrderServiceItem(OrderServiceVO serviceVO, CornerStyleType cornerStyleType) {
    this.orderService = serviceVO;
    this.cornerStyle = cornerStyleType;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.layout_order_service;
  }

  @Override
  public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    // The container is inflated without attaching, because the adapter attaches it; bindViewHolder
    // reads child 0, so the rendered view is expected at index 0.
    ViewGroup viewGroup = (ViewGroup) inflater.inflate(getLayoutRes(), parent, false);
    ComponentModel model = new ComponentModel();
    model.config = new HashMap<>();
    model.config.put("template", buildTemplateConfig());
    // An activity context is preferred for rendering; the application context is the fallback when
    // no top activity is tracked.
    Activity activity = ActivityTracker.getInstance().getTopActivity();
    View ret = renderer.createView(activity == null ? AppContext.getApplication() : activity, model);
    // A failed render is only reported, not retried: the holder is still returned with an empty
    // container, and the list shows an empty card.
    if (ret == null) {
      PageTracker.HitBuilder builder = PageTracker.newCustomHit("OrderService");
      builder.setControlName("Error");
      builder.putProperty("activity", String.valueOf(activity));
      builder.send();
    } else {
      viewGroup.addView(ret);
    }
    ChildViewHolder holder = new ChildViewHolder(viewGroup, adapter);
    holder.renderer = renderer;
    return holder;
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
    //获取上下文
    Context context = holder.itemView.getContext();
    //设置背景
    if (cornerStyle == CornerStyleType.ALL_CORNER) {
      //全圆角
      holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
    } else if (cornerStyle == CornerStyleType.ONLY_TOP) {
      //上圆角
      holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
    } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
      //下圆角
      holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
    } else {
      //非圆角
      holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
    }
    // For an empty container getChildAt(0) returns null, which is why the null check below guards
    // the bind after a failed render.
    View child = holder.itemView;
    if (child instanceof ViewGroup) {
      child = ((ViewGroup) child).getChildAt(0);
    }
    if (child != null && holder.renderer != null) {
      holder.renderer.bindView(child, orderService);
    }
  }

  /**
   * The config is read from Orange group lst_trade_config, key template_order_service, with an
   * empty default. A parse exception is swallowed and treated like a missing config. Each of name,
   * url and version that is absent or empty then gets a built-in default, so a partial remote
   * config keeps its own fields. For example, a remote value of {"name":"x"} yields name x with
   * the default url and version.
   */
  public static JSONObject buildTemplateConfig() {
    String config = OrangeConfig.getInstance().getConfig("lst_trade_config", "template_order_service", "");
    JSONObject jsonObject = null;

    if (!TextUtils.isEmpty(config)) {
      try {
        jsonObject = JSON.parseObject(config);
      } catch (Exception e) {
        //ignore
      }
    }
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }

    if (TextUtils.isEmpty(jsonObject.getString("name"))) {
      jsonObject.put("name", "order_detail_pay_for_late");
    }
    if (TextUtils.isEmpty(jsonObject.getString("url"))) {
      jsonObject.put("url", "https://cdn.example/pub/order_detail_pay_for_late/1700033541130/order_detail_pay_for_late.zip");
    }
    if (TextUtils.isEmpty(jsonObject.getString("version"))) {
      jsonObject.put("version", "39");
    }
    return jsonObject;
  }

  /**
   * Identity equality means two items with equal data still count as different entries in the
   * adapter.
   */
  @Override
  public boolean equals(Object o) {
    return o == this;
  }

  public static class ChildViewHolder extends FlexibleViewHolder {

    DinamicComponent renderer;

    public ChildViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter);
    }
  }
}
