/*
 * Binds the refund quantity stepper from a map and keeps the count between minCount and maxCount.
 * bind sets the bounds, resets the picker, and installs a listener. The listener applies step or
 * typed changes, warns through a toast when a bound is hit, and re-enables the buttons. Every
 * accepted change, including a clamped typed value, posts "refund_event_count_changed" with the
 * new count as a string.
 */
package d.c.f.e0.refund.holder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.common.ui.SkuNumPicker;

import java.util.Map;

import app.event2.EventBus2;
import app.ui.helper.ToastHelper;
import d.c.f.e0.refund.EventParams;

/**
 * 商品数量
 */
public class SkuNumPickerHolder{
    public SkuNumPicker picker = null;
    public TextView pickerText = null;
    public int minCount = 1;
    public int maxCount = 1;
    public int currentCount = 1;
    /**
     * Static, so all holders share one toast; a new warning from any holder cancels the previous
     * one.
     */
    public static  Toast toast = null;
    public SkuNumPickerHolder(View view) {
	    this.picker = (SkuNumPicker) view.findViewById(R.id.refund_order_picker);
	    this.pickerText = (TextView) view.findViewById(R.id.refund_order_picker_text);
    }


    public void bind(Map m) {
        // currentQuantity must parse as an int; a missing key reads as "null" and Integer.parseInt
        // throws NumberFormatException.
        this.currentCount = Integer.parseInt(String.valueOf(m.get("currentQuantity")));
        // The count starts at its upper bound, so the add button begins disabled.
        this.maxCount = this.currentCount;
        // When editNum is "0", min equals max, which fixes the count. For example, currentQuantity
        // 3 gives a range of 3..3.
        if ("0".equals(String.valueOf(m.get("editNum")))) {
            this.minCount = this.maxCount;
        } else {
            this.minCount = 1;
        }
        this.pickerText.setText("退款数量（最多退" + this.currentCount+"件）");
        this.picker.show(this.currentCount,this.maxCount,this.minCount,false);
        this.picker.setAdderStatus(this.currentCount < this.maxCount);
        this.picker.setDecreaserStatus(this.currentCount > this.minCount);
        if ("0".equals(String.valueOf(m.get("editNum")))) {
            this.picker.setEditable(false);
            // When editing is locked, a tap on the picker only shows a toast explaining that the
            // quantity cannot change.
            this.picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast(R.string.trade_refund_no_edit_num);
                }
            });
        } else {
            this.picker.setEditable(true);
            this.picker.setOnClickListener(null);
        }
        this.picker.setFastClickTip(picker.getContext().getString(R.string.trade_refund_fast_click_tip));
        this.picker.setOnNumChanged(new SkuNumPicker.OnNumChangedListener() {
            @Override
            public void onNumChanged(int num, int fastLevel) {
                // Level −1 steps down and level 1 steps up from num; level 2 takes num as entered.
                // Any other level changes nothing but still refreshes the buttons.
                switch (fastLevel) {
                    case -1:
                        if (num <= minCount) {
                            showToast(R.string.trade_refund_min_count_error);
                        } else {
                            currentCount = num - 1;
                            picker.updateNum(currentCount);
                            reportCount();
                        }
                        break;
                    case 1:
                        // With max 3, a step up from num 3 only shows a toast, while a step up
                        // from 2 sets the count to 3 and reports it.
                        if (num >= maxCount) {
                            showToast(R.string.trade_refund_max_count_error);
                        } else {
                            currentCount = num + 1;
                            picker.updateNum(currentCount);
                            reportCount();
                        }
                        break;
                    case 2:
                        // A typed value is clamped; with range 1..3, entering 7 shows a toast,
                        // sets 3 and reports 3.
                        if (num > maxCount) {
                            showToast(R.string.trade_refund_max_count_error_and_fix);
                            currentCount = maxCount;
                            picker.updateNum(currentCount);
                        } else if (num < minCount) {
                            showToast(R.string.trade_refund_min_count_error_and_fix);
                            currentCount = minCount;
                            picker.updateNum(currentCount);
                        } else {
                            currentCount = num;
                        }
                        reportCount();
                        break;
                }
                // The buttons are re-enabled from the final count after every change, whichever
                // branch ran.
                picker.setAdderStatus(currentCount < maxCount);
                picker.setDecreaserStatus(currentCount > minCount);
            }
        });
    }

    /**
     * Sends the current count as a String, not an int.
     */
    public final void reportCount() {
        EventBus2.getInstance(picker.getContext()).post(EventParams.class,
                new EventParams().put("refund_event_count_changed", String.valueOf(currentCount)));
    }

    /**
     * The previous toast is cancelled before the new one is made, so warnings do not queue up.
     */
    public final void showToast(int resId) {
        if (null == toast) {
            toast = ToastHelper.makeToastFromResource(picker.getContext(), resId);
        } else {
            toast.cancel();
            toast = ToastHelper.makeToastFromResource(picker.getContext(), resId);
        }

    }
}
