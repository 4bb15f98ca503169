package com.taobao.android;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image service's url image view (Phenix version).
 */
public class AliUrlImageView extends ImageView implements AliUrlImageViewInterface {

    public AliUrlImageView(Context context) {
        super(context);
    }
}
