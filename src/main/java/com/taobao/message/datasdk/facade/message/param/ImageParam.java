/*
 * Image attachment parameters that add a final pixel width, height and thumbnail path to the path
 * and MIME type base.
 */
package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageParam extends AttachmentParam {

    public final int width;

    public final int height;

    public final String thumnailPath;

    /**
     * The path comes first and the MIME type fourth; the constructor reorders them for the
     * superclass, which expects the MIME type first.
     */
    public ImageParam(@NonNull String path, @Nullable int width, @Nullable int height, @Nullable String mimeType, @Nullable String thumnailPath) {
        super(mimeType, path);
        this.width = width;
        this.height = height;
        this.thumnailPath = thumnailPath;
    }

    public int getHeight() {
        return height;
    }

    public String getThumnailPath() {
        return thumnailPath;
    }

    public int getWidth() {
        return width;
    }
}
