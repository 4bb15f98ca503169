/*
 * Bottom bar for color drawing: a color selector, an undo button, and cancel and confirm buttons.
 * Color picks and undo taps go to ColorCallback, while cancel and confirm go to
 * OnBottomClickListener; each is skipped when its listener is unset. The undo button starts dimmed
 * and the host changes its alpha through setUndoAlpha.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.view.ColorSelectorView;

/**
 * Show Color bottom layout.
 */
public class BottomColorFragment extends BaseFragment implements
        ColorSelectorView.OnColorCheckedListener, View.OnClickListener {

    /**
     * Alpha for the undo button when there is nothing to undo; the enabled value restores full
     * opacity.
     */
    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;

    public static final float DEFAULT_ENABLED_ALPHA = 1.0f;

    public ColorSelectorView mColorSelectorView;

    public OnBottomClickListener mOnBottomClickListener;

    public ColorCallback mCallback;

    public View mUndoView;

    public interface ColorCallback {

        /**
         * Notify that a color is selected.
         *
         * @param color which is selected.
         */
        void onColorSelected(int color);

        /**
         * Undo the last graffiti.
         */
        void onGraffitiUndo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);
        // Starts dimmed; the undo button still takes clicks, the alpha only signals state.
        setUndoAlpha(DEFAULT_UNABLED_ALPHA);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onGraffitiUndo();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);

        mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
        // The fragment itself receives color checks and forwards them in onColorChecked.
        mColorSelectorView.setOnColorCheckedListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_color_fragment;
    }

    public void setOnBottomClickListener(OnBottomClickListener l) {
        mOnBottomClickListener = l;
    }

    /**
     * Set undo alpha.
     *
     * @param alpha 0~1
     */
    public void setUndoAlpha(float alpha) {
        // Needs mUndoView, so call only after onViewCreated has run.
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Ids other than cancel and confirm are ignored.
        if (id == R.id.cancel) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickCancel();
            }

        } else if (id == R.id.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickOk();
            }
        }
    }

    /**
     * Call when undo or select color.
     *
     * @param l A callback for color and undo events.
     */
    public void setColorCallback(ColorCallback l) {
        // Can be set before or after the view exists, since the handlers read the field at click
        // time.
        mCallback = l;
    }

    /**
     * Listener when bottom color button clicked.
     */
    public interface OnBottomClickListener {
        /**
         * Confirm button clicked.
         */
        void onClickOk();

        /**
         * Cancel button clicked.
         */
        void onClickCancel();
    }

    @Override
    public void onColorChecked(int color) {
        if (mCallback != null) {
            // Forwards the raw color int from the selector unchanged.
            mCallback.onColorSelected(color);
        }
    }
}
