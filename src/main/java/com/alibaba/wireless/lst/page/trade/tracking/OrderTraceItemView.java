/*
 * One carousel page showing an order tracking tip: a title, a description, an optional countdown
 * and an optional link. The adapter creates the view and calls bindData with the whole list and a
 * position. bindData styles the card by bizType and starts a one-second CountDownTimer when the
 * item is a pay countdown whose endTime is still ahead. It also wires a click that navigates and
 * records a click hit. The timer is kept in countDownTimer so that onDetachedFromWindow can cancel
 * it when the view leaves the window.
 */
package com.alibaba.wireless.lst.page.trade.tracking;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTraceToolModel;

import app.tracking2.PageTracker;
import app.service2.Services;
import app.util2.CollectionUtils;

import java.util.List;

/**
 * 轮播item view
 */
public class OrderTraceItemView extends FrameLayout {

    public View rootView;
    public TextView titleView;
    public TextView descView;
    public TextView timerView;
    public FrameLayout urlLayout;

    /**
     * Holds the timer only while it is counting; onFinish and detaching both set it back to null.
     */
    public CountDownTimer countDownTimer;

    public OrderTraceItemView(Context context) {
        this(context, null);
    }

    public OrderTraceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTraceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as the parent attaches the layout and returns this view, so rootView is
     * the view itself and the lookups find its children.
     */
    public final void initViews() {
        rootView = FrameLayout.inflate(getContext(), R.layout.layout_order_trace_tool_item, this);
        titleView = rootView.findViewById(R.id.order_trace_title);
        descView = rootView.findViewById(R.id.order_trace_desc);
        timerView = rootView.findViewById(R.id.order_trace_timer);
        urlLayout = rootView.findViewById(R.id.order_trace_url);
    }

    /**
     * 绑定数据
     */
    public void bindData(List<OrderGroupTraceToolModel> data, int position){
        // An empty list, or a position outside 0 to size-1, leaves the view as it was inflated,
        // and a null item at the position does the same.
        int size = CollectionUtils.sizeOf(data);
        if (size > 0 && position >= 0 && position < size){
            final OrderGroupTraceToolModel model = data.get(position);
            if (model == null){
                return;
            }
            titleView.setText(model.title);
            descView.setText(model.desc);
            // Only bizType "paycountdown" gets the highlighted background, the accent colours and
            // a visible timer. Every other type is greyed out and its timer is made INVISIBLE, so
            // it still takes up space.
            if ("paycountdown".equals(model.bizType)){
                rootView.setBackgroundResource(R.drawable.layout_order_trace_tool_item_bg);
                titleView.setTextColor(Color.parseColor("#FF5000"));
                descView.setTextColor(Color.parseColor("#FF5000"));
                timerView.setTextColor(Color.parseColor("#FF5000"));
                timerView.setVisibility(VISIBLE);
                // 倒计时
                long current = System.currentTimeMillis();
                long end = model.endTime;
                // An endTime at or before now shows the end text at once and creates no timer.
                if (end > current){
                    long timeMills = end - current;
                    // Ticks every 1000 ms. onFinish clears the field, so onDetachedFromWindow then
                    // has nothing to cancel.
                    countDownTimer = new CountDownTimer(timeMills, 1000) {
                        @Override
                        public void onTick(long l) {
                            timerView.setText(timeParse(l));
                        }

                        @Override
                        public void onFinish() {
                            countDownTimer = null;
                            timerView.setText(getResources().getString(R.string.lst_order_trace_time_end));
                        }
                    };
                    countDownTimer.start();
                }else{
                    timerView.setText(getResources().getString(R.string.lst_order_trace_time_end));
                }
            }else{
                rootView.setBackgroundResource(R.drawable.layout_order_trace_tool_item_grey_bg);
                titleView.setTextColor(Color.parseColor("#666666"));
                descView.setTextColor(Color.parseColor("#666666"));
                timerView.setTextColor(Color.parseColor("#666666"));
                timerView.setVisibility(INVISIBLE);
            }
            // With a url, the whole card becomes clickable and shows the link area. Without one,
            // the link area is hidden and any earlier listener is removed, which matters if the
            // view is bound again.
            if (!TextUtils.isEmpty(model.url)){
                urlLayout.setVisibility(VISIBLE);
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigates first, then sends a click hit on the order-manager page with
                        // the item's bizType as the scene property.
                        Services.getNavigationService().navigate(v.getContext(), Uri.parse(model.url));
                        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_OrderManager");
                        hitBuilder.setControlName("GZZJDJ");
                        hitBuilder.setSpm("a26eq.10296938.GZZJDJ.1");
                        hitBuilder.putProperty("scene", model.bizType);
                        hitBuilder.send2();
                    }
                });
            } else {
                urlLayout.setVisibility(INVISIBLE);
                rootView.setOnClickListener(null);
            }
        }
    }

    /**
     * 毫秒时间转化成分秒的形式
     */
    public static String timeParse(long ms) {
        // Minutes are not wrapped at 60, so 3,725,000 ms gives 62 minutes and 3725 % 60 = 5
        // seconds, shown as 62:05.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running timer so it stops updating this view once it is off the window.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
