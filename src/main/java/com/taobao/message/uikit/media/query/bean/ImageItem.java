package com.taobao.message.uikit.media.query.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A picture of the phone's gallery, or of a chat, as the media picker and viewer list it. Type 0
 * is an image; {@link VideoItem} is type 1. Picked items travel back to the chat in an Intent.
 */
public class ImageItem implements Serializable {

    public long imageId;
    public String imagePath;
    public String thumbnailPath;
    /** Seconds since the epoch, as the media store gives it. */
    public long dateAdded;
    public int orientation;
    /** File size in bytes. */
    public long size;
    public String messageId;
    public Map<String, Object> ext = new HashMap<>();

    public int getType() {
        return 0;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
