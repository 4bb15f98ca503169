/*
 * Shows a title and a left-aligned red price with a "¥ " prefix, both taken from a data map.
 * subTotal is parsed as a long and formatted by PriceFormatter.
 */
package d.c.f.e0.refund.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;

import java.util.Map;

import app.ui.helper.PriceFormatter;

/**
 * 容纳售后订单中[title,subTitle]自定义样式双文本UI的容器View.
 *
 */

public class TwoTextsStyledHolder {
    public TextView titleView;
    public TextView priceView;

    public TwoTextsStyledHolder(View itemView) {
        titleView = itemView.findViewById(R.id.refund_order_two_texts_1);
        priceView = itemView.findViewById(R.id.refund_order_two_texts_2);
    }

    public void bind(Map data) {
        if (data == null) {
            return;
        }

        titleView.setText(String.valueOf(data.get("title")));
        priceView.setGravity(Gravity.LEFT);
        priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), R.color.color_lst_red));
        // Long.valueOf throws NumberFormatException if subTotal is missing, because it then
        // arrives as the text "null", or if it is not an integer string.
        priceView.setText("¥ " + PriceFormatter.getInstance().format(Long.valueOf(String.valueOf(data.get("subTotal")))));
    }
}
