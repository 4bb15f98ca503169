/*
 * Binds a row with a label, a right-hand value and a detail line from a map, and wires the
 * right-hand value to the event bus. Tapping the value posts "refund_event_choose_reason" with the
 * label. Every bind also posts "refund_event_bind_reason" with the whole map. A null map leaves
 * the row untouched and posts nothing.
 */
package d.c.f.e0.refund.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;

import d.c.f.e0.refund.EventParams;
import app.event2.EventBus2;

import java.util.Map;

/**
 * 退款订单信息
 * */
public class OrderThreeTextsHolder {
    public TextView leftTextView = null;
    public TextView rightTextView = null;
    public TextView detailTextView = null;
    public View itemView = null;
    /**
     * Kept in a field so the click listener posts the label from the latest bind.
     */
    public String leftText = null;
    public OrderThreeTextsHolder(View view) {
        this.itemView = view;
        this.leftTextView = (TextView) this.itemView.findViewById(R.id.refund_order_three_texts_1);
        this.rightTextView = (TextView) this.itemView.findViewById(R.id.refund_order_three_texts_2);
        this.detailTextView = (TextView) this.itemView.findViewById(R.id.refund_order_three_texts_3);
    }


    public void bind(final Map m) {
        if (null != m) {
            this.leftText = String.valueOf(m.get("leftText"));
            this.leftTextView.setText(this.leftText);
            StringBuilder rightBuilder = new StringBuilder(String.valueOf(m.get("rightText")));
            // The value is drawn grey when it equals the placeholder "choose" string, and darker
            // otherwise.
            if (this.itemView.getContext().getString(R.string.trade_refund_choose).equals(rightBuilder.toString())) {
                this.rightTextView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.color_666666));
            } else {
                this.rightTextView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.color_333333));
            }
            // Boolean.valueOf is true only for "true", ignoring case. A missing arrowHidden reads
            // as "null", which is false, so the arrow token is appended.
            if (!Boolean.valueOf(String.valueOf(m.get("arrowHidden")))) {
                rightBuilder.append(" {lst-arrow-right}");
            }
            this.rightTextView.setText(rightBuilder);
            // The gravity and the click listener are reset on each bind, so a rebound view gets
            // fresh ones.
            this.rightTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            this.rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus2.getInstance(itemView.getContext()).post(EventParams.class,
                            new EventParams().put("refund_event_choose_reason", leftText));
                }
            });
            this.detailTextView.setText(String.valueOf(m.get("detailText")));
            // Posted on every bind, so rebinding the same row posts the map again.
            EventBus2.getInstance(this.itemView.getContext()).post(EventParams.class,
                    new EventParams().put("refund_event_bind_reason", m));
        }
    }

}
