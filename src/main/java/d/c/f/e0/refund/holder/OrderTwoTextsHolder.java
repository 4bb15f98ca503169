/*
 * Binds a label-and-value row from a map; it mirrors the three-text holder but has no detail line.
 * Tapping the value posts "refund_event_choose_status" with the label. A bind posts
 * "refund_event_bind_status" only when goodStatusList is a List. A null map leaves the row
 * untouched.
 */
package d.c.f.e0.refund.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;

import java.util.List;
import java.util.Map;

import app.event2.EventBus2;
import d.c.f.e0.refund.EventParams;

/**
 * 退款订单信息
 * */
public class OrderTwoTextsHolder {
    public TextView leftTextView = null;
    public TextView rightTextView = null;
    public View itemView = null;
    /**
     * Read by the click listener, so a click always reports the label from the most recent bind.
     */
    public String leftText = null;
    public OrderTwoTextsHolder(View view) {
        this.itemView = view;
        this.leftTextView = (TextView) this.itemView.findViewById(R.id.refund_order_two_texts_1);
        this.rightTextView = (TextView) this.itemView.findViewById(R.id.refund_order_two_texts_2);
    }


    public void bind(Map m) {
        if (null != m) {
            this.leftText = String.valueOf(m.get("leftText"));
            this.leftTextView.setText(this.leftText);
            StringBuilder rightBuilder = new StringBuilder(String.valueOf(m.get("rightText")));
            // The placeholder "choose" string is coloured grey so it differs from a chosen value.
            if (this.itemView.getContext().getString(R.string.trade_refund_choose).equals(rightBuilder.toString())) {
                this.rightTextView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.color_666666));
            } else {
                this.rightTextView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.color_333333));
            }
            // A missing or non-"true" arrowHidden value appends the arrow token after the text.
            if (!Boolean.valueOf(String.valueOf(m.get("arrowHidden")))) {
                rightBuilder.append(" {lst-arrow-right}");
            }
            this.rightTextView.setText(rightBuilder);
            this.rightTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            this.rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus2.getInstance(itemView.getContext()).post(EventParams.class,
                            new EventParams().put("refund_event_choose_status", leftText));

                }
            });
            // A missing or non-list value skips this post, so listeners get no empty status list.
            if (m.get("goodStatusList") instanceof  List) {
                EventBus2.getInstance(this.itemView.getContext()).post(EventParams.class,
                        new EventParams().put("refund_event_bind_status", m.get("goodStatusList")));
            }
        }
    }

}
