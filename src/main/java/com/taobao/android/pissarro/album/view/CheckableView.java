package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The round badge on a picture: empty when not chosen, the picture's number in the choice when
 * chosen. Setting a number checks it; setChecked(false) clears it.
 */
public class CheckableView extends AppCompatTextView {

    private boolean checked;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (!checked) {
            setText("");
        }
        refresh();
    }

    public void setNumber(int number) {
        checked = true;
        setText(String.valueOf(number));
        refresh();
    }

    /** As setNumber, with a short scale pulse. */
    public void setNumberWithAnimation(int number) {
        setNumber(number);
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    private void refresh() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(checked ? Color.parseColor("#FF5000") : Color.parseColor("#66000000"));
        circle.setStroke(2, Color.WHITE);
        setBackground(circle);
    }
}
