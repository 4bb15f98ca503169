// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.feature.features): options of a TUrlImageView's image request.
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PhenixOptions {
    public BitmapProcessor[] bitmapProcessors;
    public String priorityModuleName;
    public int thumbnailType;
    public boolean asThumbnail;
    public int schedulePriority;
    public int memoryCachePriority;
    public int diskCachePriority;

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        bitmapProcessors = processors;
        return this;
    }

    public PhenixOptions priorityModuleName(String name) {
        priorityModuleName = name;
        return this;
    }

    public PhenixOptions asThumbnail(int type, boolean thumbnail) {
        thumbnailType = type;
        asThumbnail = thumbnail;
        return this;
    }

    public PhenixOptions schedulePriority(int p) {
        schedulePriority = p;
        return this;
    }

    public PhenixOptions memoryCachePriority(int p) {
        memoryCachePriority = p;
        return this;
    }

    public PhenixOptions diskCachePriority(int p) {
        diskCachePriority = p;
        return this;
    }
}
