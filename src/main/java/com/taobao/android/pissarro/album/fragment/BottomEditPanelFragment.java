/*
 * Bottom edit panel with pen, cut, mosaic and close buttons. Tool buttons are shown only when the
 * global config enables them, and a tap is logged as a statistics event then reported as a Type
 * value; the close button goes straight to a separate listener.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;

/**
 * Bottom edit panel fragment.
 */
public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    static {
        // Runs once when the class is loaded and applies process-wide, letting AppCompat inflate
        // vector drawables from resources.
        AppCompatDelegate
                .setCompatVectorFromResourcesEnabled(true);
    }

    public OnPanelClickListener mOnPanelClickListener;

    /**
     * Read only in onViewCreated, so it must be set before the view is created; later changes do
     * not reach the close button.
     */
    public View.OnClickListener mOnCloseClickListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Config config = Pissarro.instance().getConfig();

        View penView = view.findViewById(R.id.pen);
        penView.setOnClickListener(this);
        if(config.isEnableGraffiti()) {
            penView.setVisibility(View.VISIBLE);
        }


        View cutView = view.findViewById(R.id.cut);
        cutView.setOnClickListener(this);
        // Cutting is offered only in multiple-selection mode with clipping enabled.
        if (config.isMultiple() && config.isEnableClip()){
            cutView.setVisibility(View.VISIBLE);
        }

        View mosaicView = view.findViewById(R.id.mosaic);
        mosaicView.setOnClickListener(this);
        if(config.isEnableMosaic()){
            mosaicView.setVisibility(View.VISIBLE);
        }

        // A null listener here leaves the close button without a click handler.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_edit_panel;
    }

    /**
     * Mosaic, Pen or Cutter
     */
    public enum Type {
        /**
         * for cutter view.
         */
        CUT,
        /**
         * for graffiti brush.
         */
        PEN,
        /**
         * for mosaic brush.
         */
        MOSAIC
    }

    /**
     * Read at click time, so it can be set at any point.
     */
    public void setOnPanelClickListener(OnPanelClickListener listener) {
        mOnPanelClickListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener l) {
        mOnCloseClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // No statistics are logged when no panel listener is set.
        if (mOnPanelClickListener == null) {
            return;
        }

        String extraInfo = "bizid=" + Pissarro.instance().getConfig().getBizCode();

        int id = v.getId();

        // Each branch logs its own event name, e.g. Clip for the cut button, before reporting the
        // matching Type.
        if (id == R.id.cut) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Clip", extraInfo);
            mOnPanelClickListener.onPanelClick(Type.CUT);
        } else if (id == R.id.pen) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Graffiti", extraInfo);
            mOnPanelClickListener.onPanelClick(Type.PEN);
        } else if (id == R.id.mosaic) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Mosaic", extraInfo);
            mOnPanelClickListener.onPanelClick(Type.MOSAIC);
        }
    }

    /**
     * Listener when bottom edit panel button clicked.
     *
     */
    public interface OnPanelClickListener {

        /**
         * View onClick call back.
         *
         * @param type see {@link Type}
         */
        void onPanelClick(Type type);
    }
}
