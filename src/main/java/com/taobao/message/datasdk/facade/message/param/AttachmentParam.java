/*
 * Immutable base for attachment send parameters, holding a MIME type and a local file path that
 * subclasses pass up through the constructor; both are final and marked non-null.
 */
package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;

public class AttachmentParam {
    /**
     * mime type
     */
    @NonNull
    public final String mimeType;

    /**
     * local path
     */
    @NonNull
    public final String path;

    public AttachmentParam(@NonNull String mimeType, @NonNull String path) {
        this.mimeType = mimeType;
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }


}
