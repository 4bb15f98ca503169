// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): a shared image, as bytes or a path.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public byte[] mImageData;
    public String mImagePath;

    public DDImageMessage() {
    }

    public DDImageMessage(Bitmap bitmap) {
    }
}
