/*
 * Bottom bar of the camera screen, with an album thumbnail button, a take-picture button and a
 * posture button whose visibility depends on the config. When the view is created it starts
 * ImageCursorHelper with the fragment's arguments and CAMERA_LOADER_ID. The first image returned
 * is shown as a thumbnail on the album button. Each click logs a statistic and then passes a
 * ClickType value to the host's listener. The loader is torn down with the same id in onDestroy.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.Collections;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 底部栏
 */
public class CameraBottomFragment extends BaseFragment
        implements ImageCursorHelper.LoaderCallback, View.OnClickListener {
    /**
     * The same id is passed to start and to destory, so the loader that was started is the one
     * torn down.
     */
    public static final int CAMERA_LOADER_ID = 111;

    /**
     * Values passed to onBottomClick, one for each button of the bar.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_TAKE_PICTURE = 2;
    public static final int TYPE_POSE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ALBUM, TYPE_TAKE_PICTURE, TYPE_POSE})
    public @interface ClickType {}

    public ImageCursorHelper mImageCursorHelper;
    public ImageView mImageViewAblum;

    public OnCameraBottomClickListener mOnCameraBottomClickListener;
    public Config mConfig;

    public CameraBottomFragment() {
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_bottom_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        mImageCursorHelper.start(getArguments(), CAMERA_LOADER_ID);
    }

    private void setupView(View view) {
        mImageViewAblum = (ImageView) view.findViewById(R.id.album);
        mImageViewAblum.setOnClickListener(this);
        view.findViewById(R.id.take_picture).setOnClickListener(this);
        View postureView = view.findViewById(R.id.posture_container);
        postureView.setOnClickListener(this);
        // The posture button is only ever made visible here; when disabled it keeps the layout's
        // visibility but still has a click listener.
        if (mConfig.isEnablePosture()) {
            postureView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> mediaImages) {
        // Only the first image in the order the helper returns is used; an empty result leaves the
        // album button showing its layout image.
        if (!Collections.isEmpty(mediaImages)) {
            String path = mediaImages.get(0).getPath();
            // Loaded as a thumbnail resized to 300 by 300, whatever the size of the source image.
            ImageOptions imageOptions = new ImageOptions.Builder().asThembnail().override(300, 300).build();
            Pissarro.getImageLoader().display(path, imageOptions, mImageViewAblum);
        }
    }

    @Override
    public void onLoaderReset() {
    }

    @Override
    public void onClick(View v) {
        // Returns before logging, so without a listener no statistic is recorded for any button.
        if (mOnCameraBottomClickListener == null) {
            return;
        }
        String bizMap = "bizid=" + Pissarro.instance().getConfig()
                .getBizCode();
        int id = v.getId();
        if (id == R.id.take_picture) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Photo", bizMap);
            mOnCameraBottomClickListener.onBottomClick(TYPE_TAKE_PICTURE);
        } else if (id == R.id.posture_container) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Posture", bizMap);
            mOnCameraBottomClickListener.onBottomClick(TYPE_POSE);
        } else if (id == R.id.album) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Album", bizMap);
            mOnCameraBottomClickListener.onBottomClick(TYPE_ALBUM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageCursorHelper != null) {
            // Guarded because onDestroy can run without onViewCreated ever having created the
            // helper.
            mImageCursorHelper.destory(CAMERA_LOADER_ID);
        }
    }

    public void setOnCameraBottomClickListener(OnCameraBottomClickListener onCameraBottomClickListener) {
        mOnCameraBottomClickListener = onCameraBottomClickListener;
    }

    /**
     * Implemented by the host to react to the bar's buttons; type is one of the ClickType values.
     */
    public interface OnCameraBottomClickListener {
        void onBottomClick(@ClickType int type);
    }


}
