/*
 * Shows a title, a red "¥ " label and an amount field for the refund payment. When allowEdit is
 * "1", the field becomes editable. On losing focus it parses the input as hundredths, clamps it
 * between 1 and applyPayment, and posts the result as the apply-payment-changed event. bind must
 * run before focus can leave the field, because the listener reads the applyPayment and context
 * fields set here.
 */
package d.c.f.e0.refund.holder;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;

import java.math.BigDecimal;
import java.util.Map;

import app.event2.EventBus2;
import app.ui.helper.PriceFormatter;
import app.ui.helper.ToastHelper;
import d.c.f.e0.refund.EventParams;

/**
 * 容纳售后订单中[title,subTitle]双文本UI的容器View.
 *
 */

public class EditTextsHolder {
    public Context context;
    public TextView titleView;
    public TextView subTotalView;
    public EditText applyPaymentEdit;
    /**
     * Upper bound for the entered amount, in the same hundredths unit as the parsed input;
     * refreshed from the data map's applyPayment on every bind.
     */
    public long applyPayment;
    public TextView couponView;

    public EditTextsHolder(View itemView) {
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.refund_order_edit_text_1);
        subTotalView = itemView.findViewById(R.id.refund_order_edit_text_2);
        applyPaymentEdit = itemView.findViewById(R.id.refund_order_edit_text_3);
        couponView = itemView.findViewById(R.id.refund_order_text_desc);
    }

    @SuppressWarnings("all")
    public void bind(final Map data) {
        if (data == null) {
            return;
        }

        SpannableStringBuilder title = new SpannableStringBuilder(String.valueOf(data.get("title")));
        String allow = String.valueOf(data.get("allowEdit"));
        // Only the exact string "1" enables editing. A missing key becomes "null" and leaves the
        // field disabled.
        if ("1".equals(allow)) {
            int start = title.length();
            title.append(context.getString(R.string.trade_refund_allow_edit));
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_666666)),
                    start, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            applyPaymentEdit.setEnabled(true);
            applyPaymentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            applyPaymentEdit.setHorizontallyScrolling(true);
            applyPaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                /**
                 * 当失去焦点时，校验并修正金额后发出EventBus事件
                 */
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String applyPaymentStr = applyPaymentEdit.getText().toString();
                        long apply = 0;
                        try {
                            // Converts the entered amount to hundredths and truncates the rest:
                            // "12.345" gives 1234.5, then 1234. Empty or non-numeric text throws
                            // NumberFormatException, leaving apply at 0, which the next check
                            // raises to 1.
                            apply = new BigDecimal(applyPaymentStr).multiply(new BigDecimal(100)).longValue();
                        } catch (NumberFormatException e) {
                        }
                        // Anything under one hundredth, including unparsable input, is reset to
                        // the formatted value 1, and 1 is posted.
                        if (apply < 1) {
                            applyPaymentEdit.setText(PriceFormatter.getInstance().format(1, false, false));
                            apply = 1L;
                            ToastHelper.showResourceToast(getContext(), R.string.trade_refund_warn_min_apply_payment, 0);
                        } else if (apply > getApplyPayment()) {
                            apply = getApplyPayment();
                            applyPaymentEdit.setText(PriceFormatter.getInstance().format(apply, false, false));
                            ToastHelper.showResourceToast(getContext(), R.string.trade_refund_warn_max_apply_payment, 0);
                        } else if (!TextUtils.isEmpty(applyPaymentStr) && applyPaymentStr.contains(".")
                                && applyPaymentStr.length() - applyPaymentStr.indexOf(".") > 3) {
                            // Keeps two digits after the point: "12.345" becomes "12.34". apply
                            // already holds 1234 from the truncating longValue, so the posted
                            // value matches the shown text.
                            String value = applyPaymentStr.substring(0, applyPaymentStr.indexOf(".") + 3);
                            applyPaymentEdit.setText(value);
                            ToastHelper.showResourceToast(getContext(), R.string.trade_refund_warn_max_apply_payment, 0);
                        }

                        EventBus2 eventBus = EventBus2.getInstance(getContext());
                        EventParams event = new EventParams();
                        // The event carries hundredths as a decimal string, for example "1234",
                        // not the formatted text.
                        event.put("refund_event_apply_payment_changed", String.valueOf(apply));
                        eventBus.post(EventParams.class, event);
                    }
                }
            });
        } else {
            applyPaymentEdit.setEnabled(false);
            // Clears the listener so that validation from an earlier editable binding stops
            // running on this field.
            applyPaymentEdit.setOnFocusChangeListener(null);
        }
        title.append("：");
        titleView.setText(title);
        subTotalView.setTextColor(ContextCompat.getColor(context, R.color.color_lst_red));
        subTotalView.setText("¥ ");
        applyPaymentEdit.setTextColor(ContextCompat.getColor(context, R.color.color_lst_red));
        // Overwrites whatever the user typed with subTotal on each bind. A missing or non-numeric
        // subTotal makes Long.valueOf throw NumberFormatException.
        applyPaymentEdit.setText(PriceFormatter.getInstance()
                .format(Long.valueOf(String.valueOf(data.get("subTotal"))), false, false));
        // Assigned after the listener is attached. That is fine, because the listener reads it
        // only later, when focus changes.
        applyPayment = Long.valueOf(String.valueOf(data.get("applyPayment")));

        if (data.containsKey("expectCouponStr")) {
            String message = String.valueOf(data.get("expectCouponStr"));
            // Also checks the literal "null", since String.valueOf maps a null map value to that
            // text.
            if (!TextUtils.isEmpty(message) && !"null".equalsIgnoreCase(message)) {
                couponView.setVisibility(View.VISIBLE);
                couponView.setText(message);
            } else {
                couponView.setVisibility(View.GONE);
            }
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    private Context getContext() {
        return context;
    }

    private long getApplyPayment() {
        return applyPayment;
    }
}
