package com.taobao.message.zhouyi.databinding.image;

import android.widget.ImageView;

import java.util.HashMap;

/**
 * Loads the image of a bound image view from its url, with its placeholder and error images, or
 * with an effect type and its effect values.
 */
public interface DataBindingImageAdapter {
    void bindImage(ImageView imageView, String url, int placeHolder, int errorHolder);

    void bindImage(ImageView imageView, String url, int placeHolder, int errorHolder, int effectType, HashMap<String, String> effects);
}
