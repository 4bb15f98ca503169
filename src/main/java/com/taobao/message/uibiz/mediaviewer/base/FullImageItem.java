package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

/** An image of a chat message as the viewer shows it: whether the original was sent, and its size. */
public class FullImageItem extends ImageItem {

    public boolean hasOriginal;

    public void setHasOriginal(boolean hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public void setFileSize(long fileSize) {
        this.size = fileSize;
    }
}
