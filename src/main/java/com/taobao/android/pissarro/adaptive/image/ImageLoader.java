package com.taobao.android.pissarro.adaptive.image;

import android.widget.ImageView;

/**
 * Loads a picture (a file path or, with networkImage, a url) into a view, or hands the loaded
 * drawable to a listener. The app installs one through Environment.
 */
public interface ImageLoader {

    void display(String path, ImageOptions options, ImageView imageView);

    void display(String path, ImageOptions options, ImageLoaderListener listener);
}
