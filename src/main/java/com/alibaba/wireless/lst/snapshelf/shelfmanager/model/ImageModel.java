package com.alibaba.wireless.lst.snapshelf.shelfmanager.model;

/**
 * One image of a shelf: the local file while it uploads, then its stored key and URLs.
 */
public class ImageModel {
    public String path;
    public String url;
    public String thumbnailUrl;
    public String ossObjectKey;
    public Status status;
}
