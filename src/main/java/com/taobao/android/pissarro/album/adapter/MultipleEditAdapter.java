/*
 * Supplies ViewPager pages for the multiple-image edit screen; each page view is prebuilt and held
 * by its PageItem, not inflated here. A page shows either a bitmap already in the item, centered
 * inside, or an image loaded from the item's MediaImage path and center-cropped. Either way, the
 * bitmap is set on the page's FeatureGPUImageView with its width-to-height ratio and handed to the
 * optional OnBitmapLoadedListener. Destroy only detaches a page, and instantiate adds the same
 * PageItem view back.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.util.BitmapSizeUtil;
import com.taobao.android.pissarro.view.FeatureGPUImageView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class MultipleEditAdapter extends PagerAdapter {

    public Context mContext;
    public OnBitmapLoadedListener mOnBitmapLoadedListener;
    public List<ImageMultipleEditFragment.PageItem> mData;
    public int                    mCurrentPosition = -1;

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.PageItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // Only detaches the view; it stays owned by its PageItem and is added back on the next
        // instantiateItem for this position.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageMultipleEditFragment.PageItem item = mData.get(position);

        final View inflate = item.itemView;
        final FeatureGPUImageView photoView = item.getGPUImageView();
        container.addView(inflate);
        final MediaImage image = item.data;

        // Without a MediaImage, the item's own bitmap is used. The 1.f keeps the division in
        // floating point: a 1200 by 800 bitmap gives a ratio of 1.5, where integer division would
        // give 1.
        if (image == null) {
            photoView.setRatio(1.f * item.bitmap.getWidth() / item.bitmap.getHeight());
            photoView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            photoView.setImage(item.bitmap);
            // In this branch the listener fires during instantiateItem itself; in the other it
            // fires from the loader callback.
            if (mOnBitmapLoadedListener != null) {
                mOnBitmapLoadedListener.onBitmapLoaded(item.bitmap);
            }
        } else {
            String path = image.getPath();
            // The request is overridden to the size BitmapSizeUtil gives for this context, so
            // pages load at that size, not the file's full resolution.
            BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(mContext);
            ImageOptions options = new ImageOptions.Builder()
                    .override(bitmapSize.getWidth(), bitmapSize.getHeight())
                    .build();
            Pissarro.getImageLoader().display(path, options, new ImageLoaderListener() {

                @Override
                public void onSuccess(ImageResult result) {
                    BitmapDrawable drawable = result.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    // With no bitmap, the page stays blank and the listener is not told.
                    if (bitmap == null) {
                        return;
                    }
                    // Here the listener is told before the bitmap is set on the view, the reverse
                    // of the stored-bitmap branch.
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoaded(bitmap);
                    }
                    photoView.setRatio(1.f * bitmap.getWidth() / bitmap.getHeight());
                    // Loaded images are center-cropped, while stored bitmaps are centered inside.
                    photoView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                    photoView.setImage(bitmap);
                }

                // A failed load leaves the page empty; nothing is retried or reported.
                @Override
                public void onFailure() {

                }
            });
        }
        return inflate;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
        mOnBitmapLoadedListener = onBitmapLoadedListener;
    }
}
