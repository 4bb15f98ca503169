/*
 * Fullscreen page adapter for an image pager. Each page inflates layout_fullscreen_image, loads
 * one URL into its zoomable image view and tags that view with its position. Taps go through
 * onPhotoTap to the item click listener inherited from ImageGalleryAdapter. The back key detaches
 * the container view given at construction from its parent.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.widget.R;
import com.taobao.uikit.extend.feature.view.TZoomImageView;

import photoview.listener.OnPhotoTapListener;

import java.util.List;

public class FullscreenImageAdapter extends ImageGalleryAdapter implements OnPhotoTapListener, View.OnKeyListener {
    public final List<String> imageUrls2;
    public View container;

    /**
     * Page count and URLs come only from imageUrls2, so setImages on the base class changes
     * neither.
     */
    public FullscreenImageAdapter(List<String> imageUrls, View container) {
        imageUrls2 = imageUrls;
        this.container = container;
    }

    @Override
    public int getCount() {
        return imageUrls2.size();
    }

    @Override
    public View createView(ViewGroup container, int pos) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View dialogView = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        TZoomImageView imageView = (TZoomImageView) dialogView.findViewById(R.id.photo_view);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String image = imageUrls2.get(pos);
        // A null URL still yields a page, just with no image set.
        if (image != null) {
            imageView.setImageUrl(image);
        }
        imageView.setAutoRelease(true);
        imageView.setTag(pos);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onPhotoTap ignores the coordinates, so zeros are passed.
                onPhotoTap(v, 0, 0);
            }
        });
        imageView.setOnKeyListener(this);
        return dialogView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This uses the container field, not the pager passed to createView. Every back key
            // event returns true, even once the container has already been removed.
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPhotoTap(View view, float v, float v2) {
        if (getOnItemClickListener() != null) {
            // The tag is the Integer set in createView, and it is read only when a listener is
            // set.
            int pos = (Integer) view.getTag();
            getOnItemClickListener().onItemClick(pos);
        }
    }
}
