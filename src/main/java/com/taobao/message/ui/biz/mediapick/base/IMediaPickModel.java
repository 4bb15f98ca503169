package com.taobao.message.ui.biz.mediapick.base;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.List;

/**
 * The media picker's model: loads the photo (and video) buckets page by page and the media of the
 * current bucket, and tells its listener when a load is done.
 */
public interface IMediaPickModel {

    String getCurrentBucketId();

    void loadBucketMore();

    void loadMediaMore(int currentIndex);

    void onDestroy();

    void setEnableVideo(boolean enableVideo);

    void setOnLoadDataLisenter(OnLoadDataLisenter onLoadDataLisenter);

    /** Told of the buckets loaded so far, and of a bucket that got more media. */
    interface OnLoadDataLisenter {
        void onLoadData(List<ImageBucket> buckets);

        void onLoadNormalBucketMore(ImageBucket bucket);
    }
}
