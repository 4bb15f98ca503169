/*
 * A horizontal row of color swatches, inflated from a layout into this view, with one ColorView
 * checked at a time. A click on a child checks it, unchecks the rest and reports its fill color to
 * the listener. The first child starts out checked.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.pissarro.R;

public class ColorSelectorView extends LinearLayout {
    public OnColorCheckedListener mOnColorCheckedListener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.pissarro_color_selector, this);
        // Every inflated child must be a ColorView, because both the click handler and
        // setHighLight cast to it.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorView colorView = (ColorView) view;
                    setHighLight(colorView);
                }
            });
        }
        // No listener can exist yet during construction, so this first check sends no callback.
        setHighLight((ColorView) getChildAt(0));
    }

    private void setHighLight(ColorView clickView) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            // Identity comparison against the clicked view; each other child is unchecked, so the
            // loop leaves only the clicked swatch checked.
            if (child == clickView) {
                ColorView colorView = (ColorView) child;
                colorView.setChecked(true);
                if (mOnColorCheckedListener != null)
                    mOnColorCheckedListener.onColorChecked(colorView.getColor());
            } else {
                ((ColorView) child).setChecked(false);
            }
        }
    }

    public void setOnColorCheckedListener(OnColorCheckedListener onColorCheckedListener) {
        this.mOnColorCheckedListener = onColorCheckedListener;
        // Fires at once with the first child's fill color, so a newly set listener gets a starting
        // color without waiting for a click.
        onColorCheckedListener.onColorChecked(((ColorView) getChildAt(0)).getColor());
    }

    public interface OnColorCheckedListener {
        void onColorChecked(int color);
    }
}
