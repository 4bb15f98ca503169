package com.taobao.message.uikit.media.query;

/**
 * One page request of PhotoChooseHelper: at most pageCount items of a bucket, newest first, after
 * the keyset cursor (startTime, startId) and not older than endTime; videos also below maxSize
 * bytes.
 */
public class PhotoSelector {

    public int pageCount;
    public long startTime;
    public long endTime;
    public long startId;
    public String bucketId;
    public long maxSize = Long.MAX_VALUE;

    public PhotoSelector(int pageCount, long startTime, long endTime, long startId, String bucketId) {
        this.pageCount = pageCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startId = startId;
        this.bucketId = bucketId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartId() {
        return startId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public String toString() {
        return "PhotoSelector{pageCount=" + pageCount + ", startTime=" + startTime + ", endTime=" + endTime
                + ", startId=" + startId + ", bucketId='" + bucketId + "', maxSize=" + maxSize + '}';
    }
}
