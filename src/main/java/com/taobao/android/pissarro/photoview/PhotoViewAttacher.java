package com.taobao.android.pissarro.photoview;

import android.view.View;

/**
 * Gesture handling of a PhotoView. OnViewTapListener is told of single taps on the view.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
