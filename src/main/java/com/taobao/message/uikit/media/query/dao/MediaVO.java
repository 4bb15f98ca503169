package com.taobao.message.uikit.media.query.dao;

/**
 * One row of the MediaStore images table as PhotoChooseHelper reads it.
 */
public class MediaVO {
    public long id;
    public String path;
    public String thumbnailPath;
    public int orientation;
    public long dateAdded;
    public long size;
    public String bucketId;
    public String bucketName;
}
