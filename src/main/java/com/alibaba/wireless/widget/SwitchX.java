/*
 * A switch that does not toggle from its own touch. A mask view sized to the SwitchCompat takes
 * clicks, flips the switch at once and asks the listener to carry out the change. The caller then
 * reports the outcome: onRequestFail flips the switch back and onRequestSuccess keeps it. Until
 * then, or until setChecked or isChecked runs, further taps are ignored.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchX extends ViewGroup implements View.OnClickListener {

    public SwitchCompat switchCompat;
    public View maskView;
    /**
     * Set when a tap is forwarded to the listener. It is cleared by onRequestSuccess,
     * onRequestFail, setChecked and isChecked.
     */
    public boolean requestPending = false;
    public OnRequestChangeListener requestChangeListener;

    public SwitchX(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_switchx, this);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_inner);
        maskView = findViewById(R.id.view_mask);
        maskView.setOnClickListener(this);
    }

    /**
     * Reading the state also ends any pending request, so polling isChecked re-enables taps.
     */
    public boolean isChecked() {
        requestPending = false;
        return switchCompat.isChecked();
    }


    @Override
    public void onClick(final View v) {
        // Taps are ignored while an earlier request has not yet been reported.
        if (requestPending) {

            return;
        }

        switchCompat.setChecked(!switchCompat.isChecked());
        requestPending = true;

        // The listener must be set before the first tap. The value passed is the new state,
        // already shown.
        requestChangeListener.onChanged(this, switchCompat.isChecked());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        requestLayout();
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Both children fill the measured bounds, so the mask covers the switch exactly.
        if (maskView == null || switchCompat == null) {

            return;
        }

        switchCompat.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        maskView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (maskView == null || switchCompat == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            return;
        }

        // The switch is measured with this view's own spec. The mask is then forced to the
        // switch's size, which also becomes this view's size; padding is not applied.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode =MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switchCompat.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec(heightSize, heightMode));

        maskView.measure(MeasureSpec.makeMeasureSpec(switchCompat.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(switchCompat.getMeasuredHeight(), MeasureSpec.EXACTLY));

        setMeasuredDimension(
                switchCompat.getMeasuredWidth(),
                switchCompat.getMeasuredHeight());
    }

    public void setOnRequestChangeListenerListener(final OnRequestChangeListener l) {
        this.requestChangeListener = l;
    }

    public void onRequestFail() {
        requestPending = false;

        // Reverts by flipping the current state rather than restoring a stored value.
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    public void onRequestSuccess() {
        requestPending = false;
    }

    public void setChecked(final boolean checked) {
        requestPending = false;
        switchCompat.setChecked(checked);
    }

    public interface OnRequestChangeListener {
        void onChanged(SwitchX switchX, boolean checked);
    }
}
