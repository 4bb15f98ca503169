/*
 * Bottom bar of the preview page with filter, sticker and edit buttons. Each button is shown only
 * when the global config or flow checks allow it, and every tap is logged as a statistics event
 * before being passed to the listener as an int type code.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FlowUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fragment in Preview Page.
 */
public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {

    public OnBottomClickListener mOnBottomClickListener;

    /**
     * Read once when the fragment object is built; onClick reads the config again from the
     * singleton instead.
     */
    public Config mConfig = Pissarro.instance().getConfig();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View filterView = view.findViewById(R.id.bottom_filter);
        filterView.setOnClickListener(this);
        // Visibility is only ever raised to VISIBLE here; when disabled the button keeps the state
        // set in the layout.
        if (mConfig.isEnableFilter()) {
            filterView.setVisibility(View.VISIBLE);
        }

        View stickerView = view.findViewById(R.id.bottom_sticker);
        stickerView.setOnClickListener(this);
        if (mConfig.isEnableSticker()){
            stickerView.setVisibility(View.VISIBLE);
        }

        View editView = view.findViewById(R.id.bottom_edit);
        editView.setOnClickListener(this);
        if (mConfig.isMultiple() && FlowUtils.hasMultipleEdit()) {
            editView.setVisibility(View.VISIBLE);
        } else if (FlowUtils.hasUnityEdit()){
            editView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnBottomClickListener(OnBottomClickListener l) {
        mOnBottomClickListener = l;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_adsorb_fragment;
    }

    @Override
    public void onClick(View v) {
        if (mOnBottomClickListener == null) {
            // With no listener the tap is ignored entirely, statistics included.
            return;
        }

        // Extra statistics field carrying the configured business code.
        String extraInfo = "bizid=" + Pissarro.instance().getConfig().getBizCode();

        int id = v.getId();

        if (id == R.id.bottom_filter) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", extraInfo);
            mOnBottomClickListener.onBottomClick(TYPE_FILTER);
        } else if (id == R.id.bottom_sticker) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", extraInfo);
            mOnBottomClickListener.onBottomClick(TYPE_STICKER);
        } else if (id == R.id.bottom_edit) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", extraInfo);
            mOnBottomClickListener.onBottomClick(TYPE_EDIT);
        }
    }

    /**
     * Source-only marker for the int codes passed to onBottomClick: 1 filter, 2 sticker, 3 edit.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Use to filter.
     */
    public static final int TYPE_FILTER = 0x1;

    /**
     * Use to sticker.
     */
    public static final int TYPE_STICKER = 0x2;


    /**
     * 编辑.
     */
    public static final int TYPE_EDIT = 0x3;

    /**
     * Listener when bottom sticker, filter or edit btn clicked.
     */
    public interface OnBottomClickListener {
        /**
         * Bottom lay sticker, filter or edit button clicked.
         *
         * @param type one of {@link #TYPE_FILTER}, {@link #TYPE_STICKER} or {@link #TYPE_EDIT}
         */
        void onBottomClick(@Type int type);
    }
}
