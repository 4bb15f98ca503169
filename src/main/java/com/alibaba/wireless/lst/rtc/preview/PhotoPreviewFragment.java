/*
 * Shows a preview bitmap and lets the user either retake the photo or send it on for upload. No
 * code here assigns a bitmap to mPreviewBitmap. It is a public field that is read when the views
 * are built and again each time the fragment is shown. Both buttons post a TargetParam naming the
 * chat fragment on the lst_rtc_chat bus. The upload button also saves the bitmap as a PNG and
 * posts the saved path as a SourceParam on the lst_image_upload bus. Hiding the fragment clears
 * the image view and drops the bitmap reference, so a new bitmap must be assigned before the next
 * show.
 */
package com.alibaba.wireless.lst.rtc.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.rtc.R;
import com.alibaba.wireless.widget.BaseFragment;

import app.event2.EventBus2;
import app.param.SourceParam;
import app.param.TargetParam;
import app.tracking.TrackingLogger;
import app.core.lib.util.BitmapSaver;

public class PhotoPreviewFragment extends BaseFragment implements View.OnClickListener {

    public LstImageView mPreviewIv;
    public LinearLayout mReTakePhoto;
    public LinearLayout mUploadPhoto;

    public static final String PHOTO_PATH = "photo_path";

    public View mRootView;

    /**
     * Bitmap to display. It is set to null whenever the fragment is hidden, so a later show
     * displays nothing until it is assigned again.
     */
    public Bitmap mPreviewBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Finds views through mRootView, so onCreateView must have inflated it first. If no bitmap has
     * been assigned yet, the image view stays empty.
     */
    private void initView() {
        mPreviewIv = mRootView.findViewById(R.id.lst_rtc_preview_iv);
        mReTakePhoto = mRootView.findViewById(R.id.lst_rtc_retake_photo_ll);
        mReTakePhoto.setOnClickListener(this);
        mUploadPhoto = mRootView.findViewById(R.id.lst_rtc_upload_photo_ll);
        mUploadPhoto.setOnClickListener(this);
        if (mPreviewBitmap != null) {
            mPreviewIv.setImageBitmap(mPreviewBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lst_rtc_retake_photo_ll) {
            EventBus2.getInstance("lst_rtc_chat").post(TargetParam.class, new TargetParam("rtc_fragment_chat"));
            TrackingLogger.getInstance().logRetakePhoto(v);
        } else if (v.getId() == R.id.lst_rtc_upload_photo_ll) {
            EventBus2.getInstance("lst_rtc_chat").post(TargetParam.class, new TargetParam("rtc_fragment_chat"));
            // Without a bitmap, the chat target is still posted but no upload path is sent. The
            // file name is the current time in milliseconds followed by .png, so each save gets a
            // new name.
            if (mPreviewBitmap != null) {
                String path = BitmapSaver.save(getContext(), System.currentTimeMillis() + ".png", mPreviewBitmap);
                EventBus2.getInstance("lst_image_upload").post(SourceParam.class, new SourceParam(path));
            }
            TrackingLogger.getInstance().logUploadPhoto(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the bitmap is set again because hiding cleared the view. When hidden, both
        // the view and the reference are cleared so the bitmap is not held while the fragment is
        // out of sight.
        if (!hidden) {
            if (mPreviewBitmap != null) {
                mPreviewIv.setImageBitmap(mPreviewBitmap);
            }
        } else {
            if (mPreviewBitmap != null) {
                mPreviewIv.setImageBitmap(null);
                mPreviewBitmap = null;
            }
        }
    }
}
