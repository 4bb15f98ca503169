/*
 * Bottom panel for the mosaic tool that connects an undo button, a brush-size selector, and cancel
 * and confirm buttons to two listeners the host supplies. Undo and size changes go to
 * MosaicCallback, while cancel and confirm go to the OnBottomClickListener type that
 * BottomColorFragment declares. Each listener is read when the click happens, so the setters may
 * be called before or after the view exists. A null listener makes the matching click do nothing.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.view.MosaicSizeView;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Brush sizes indexed by the selector's trapezoid index, so index 1 sends 68 to
     * onPaintSizeChanged; the array length also bounds which indices are accepted.
     */
    public int[] mPaintSize = {48, 68, 88};
    public View mUndoView;
    public MosaicCallback mCallback;
    public BottomColorFragment.OnBottomClickListener mOnBottomClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_mosaic_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUndoView = view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMosaicUndo();
                }
            }
        });
        // Undo starts dimmed to 0.3 alpha; alpha changes only its look, so the button still takes
        // clicks while dimmed.
        setUndoAlpha(0.3f);
        MosaicSizeView mosaicSizeView = (MosaicSizeView) view.findViewById(R.id.size_selector);
        mosaicSizeView.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int trapezoidIndex) {
                // An index past the end is dropped instead of throwing: with three sizes, index 3
                // returns without notifying the callback.
                if (mCallback == null || trapezoidIndex >= mPaintSize.length) {
                    return;
                }
                mCallback.onPaintSizeChanged(mPaintSize[trapezoidIndex]);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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
     * Works on mUndoView, which is set only in onViewCreated, so this is meaningful only after the
     * view has been created.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    public void setMosaicCallback(MosaicCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }


    public interface MosaicCallback {

        void onMosaicUndo();

        void onPaintSizeChanged(int paintSize);
    }
}
