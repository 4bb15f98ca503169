/*
 * Hosts a crop screen for a single bitmap. A caller sets the source bitmap and the completion
 * callback before the view is built; onViewCreated then configures a PissarroCropView and sends
 * four buttons to one click handler. When the shared config gives positive X and Y aspect values,
 * freestyle cropping is switched off and the target ratio is fixed. Confirm takes the cropped
 * bitmap, removes the fragment, hands the bitmap to the callback and records crop usage; cancel
 * only removes the fragment.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.crop.view.PissarroCropView;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.util.Constants;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    public PissarroCropView mCropView;

    /**
     * Read only in onViewCreated, so setSourceBitmap must be called before the view is created; a
     * later call does not reach the crop view.
     */
    public Bitmap mSourceBitmap;

    public OnCropCallback mCallback;

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_clip_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropView = (PissarroCropView) view.findViewById(R.id.crop_image);
        AspectRatio aspectRatio = Pissarro.instance().getConfig().getAspectRatio();
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            // fixed aspect ratio: disable freestyle cropping
            mCropView.getOverlayView().setFreestyleCropMode(0);
            // Multiplying by 1.0f forces float division: X 3 and Y 4 give 0.75 instead of the
            // integer result 0.
            mCropView.getCropImageView().setTargetAspectRatio(aspectRatio.getAspectRatioX() * 1.0f / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);
        view.findViewById(R.id.rorate).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rorate) {
            mCropView.rotateByAngle(-90);

        } else if (id == R.id.cancel) {
            removeThis();

        } else if (id == R.id.confirm) {
            // The bitmap is read before removeThis, while the crop view is still in place; the
            // callback runs afterwards, because the removal transaction is only queued.
            Bitmap bitmap = mCropView.getCroppedBitmap();
            removeThis();
            if (mCallback != null) {
                mCallback.onCropComplete(bitmap);
            }
            Constants.Statictis.setIsUsageCut(true);

        } else if (id == R.id.reset) {
            reset();

        }
    }

    private void removeThis() {
        // Needs the fragment to still be attached, since getActivity() is dereferenced directly.
        FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, at the cost of that removal not being restored.
        ft.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    public void setCallback(OnCropCallback callback) {
        this.mCallback = callback;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.mSourceBitmap = sourceBitmap;
    }

    public interface OnCropCallback {
        void onCropComplete(Bitmap croppedBitmap);
    }
}
