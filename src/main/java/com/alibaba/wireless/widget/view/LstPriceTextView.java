package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A price whose whole part and decimal part (from the dot on) show at their own text sizes, in sp:
 * "12.50" shows "12" at the first size and ".50" at the second. A price without a dot shows
 * whole at the first size.
 */
public class LstPriceTextView extends TextView {

    public LstPriceTextView(Context context) {
        super(context);
    }

    public LstPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPriceTextWithDot(String price, float textSize, float decimalSize) {
        if (price == null) {
            setText("");
            return;
        }
        SpannableString text = new SpannableString(price);
        int dot = price.indexOf('.');
        int wholeEnd = dot < 0 ? price.length() : dot;
        text.setSpan(new AbsoluteSizeSpan((int) textSize, true), 0, wholeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (dot >= 0) {
            text.setSpan(new AbsoluteSizeSpan((int) decimalSize, true), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
