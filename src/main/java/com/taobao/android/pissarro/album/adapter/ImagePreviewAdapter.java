/*
 * Pages through full images for preview. Each page is a new full-size PhotoView set to FIT_CENTER,
 * added to the ViewPager container and filled by the shared image loader. The view itself serves
 * as the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view. getItemPosition always answers POSITION_NONE, so notifyDataSetChanged makes the pager
 * destroy and recreate every page.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.photoview.PhotoView;
import com.taobao.android.pissarro.photoview.PhotoViewAttacher;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    public List<MediaImage> mImages;

    public ImageOptions mOptions;

    public Context mContext;

    public PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

    public ImagePreviewAdapter(Context context, List<MediaImage> images) {
        mContext = context;
        mImages =images;

        mOptions = new ImageOptions.Builder()
                .placeholder(0)
                .build();

    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = mImages.get(position).getPath();
        PhotoView view = new PhotoView(mContext);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        container.addView(view);

        Pissarro.getImageLoader().display(path, mOptions, view);

        // Only pages created after setOnViewTapListener get the listener; pages already shown keep
        // what they had.
        if(mOnViewTapListener != null) {
            view.setOnViewTapListener(mOnViewTapListener);
        }

        return  view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on each data change instead of keeping pages by
        // position.
        return POSITION_NONE;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }
}
