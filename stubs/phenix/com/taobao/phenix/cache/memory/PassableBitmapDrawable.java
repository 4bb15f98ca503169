// Stand-in for the Phenix image library (com.taobao.phenix.cache.memory): the drawable an image request gives (a bitmap drawable that knows its URL).
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class PassableBitmapDrawable extends ReleasableBitmapDrawable {
    private final String url;

    public PassableBitmapDrawable(Resources res, Bitmap bitmap, String url) {
        super(res, bitmap);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
