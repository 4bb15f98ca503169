package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;

import java.util.HashMap;

/**
 * Loads the images of bound image views through Phenix, with their placeholder and error images
 * (-1: none); image effects are not drawn.
 */
public class ImageService {

    public void bindImage(ImageView imageView, String url, int placeHolder, int errorHolder) {
        PhenixCreator creator = Phenix.instance().load(url);
        if (placeHolder > 0) {
            creator.placeholder(placeHolder);
        }
        if (errorHolder > 0) {
            creator.error(errorHolder);
        }
        creator.into(imageView);
    }

    public void bindImage(ImageView imageView, String url, int placeHolder, int errorHolder, int effectType, HashMap<String, String> effects) {
        bindImage(imageView, url, placeHolder, errorHolder);
    }
}
