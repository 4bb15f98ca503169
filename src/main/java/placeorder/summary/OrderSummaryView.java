/*
 * Binds an order's totals to a summary bar. The constructor looks up the price, quantity and
 * place-order views once from the root; bind then sets the styled price text and the cargo count
 * and quantity sum, and enables the button unless errorAction is disable.
 */
package placeorder.summary;

import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;

import app.ui.helper.PriceFormatter;
import app.util3.SpannableBuilder;

public class OrderSummaryView {

    public TextView priceText;
    public TextView quantityText;
    public View placeOrderButton;
    public View rootView;

    public OrderSummaryView(View rootView) {
        this.rootView = rootView;
        priceText = (TextView) rootView.findViewById(R.id.text_summery_price);
        quantityText = (TextView) rootView.findViewById(R.id.text_summery_quantity);
        placeOrderButton = rootView.findViewById(R.id.button_place_order);
    }

    public View getPlaceOrderButton() {
        return placeOrderButton;
    }

    public void bind(PlaceOrderModel orderModel) {
        priceText.setText(buildPriceText(orderModel));
        // The leading string literal makes the numeric fields join as text rather than be added
        // together.
        quantityText.setText(""+orderModel.cargoCount+""+orderModel.cargoQuantitySum+"");
        // Only the exact value disable turns the button off; null or any other value enables it,
        // so each bind sets the state afresh.
        if("disable".equals(orderModel.errorAction)){
            placeOrderButton.setEnabled(false);
        } else {
            placeOrderButton.setEnabled(true);
        }
    }

    /**
     * Appends three spans in order, the formatted sumPayment last in the larger 18 style; each
     * span's Context comes from the root view.
     */
    public final CharSequence buildPriceText(PlaceOrderModel orderModel) {
        SpannableBuilder sb = new SpannableBuilder();
        sb.append("", new TextAppearanceSpan(rootView.getContext(), R.style.Text14_Color3));
        sb.append("", new TextAppearanceSpan(rootView.getContext(), R.style.Text14_color_FF5000));
        sb.append(PriceFormatter.getInstance().format(orderModel.sumPayment), new TextAppearanceSpan(rootView.getContext(), R.style.Text18_color_FF5000));
        return sb.build();
    }
}
