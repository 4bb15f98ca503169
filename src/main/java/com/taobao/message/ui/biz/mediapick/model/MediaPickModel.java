/*
 * Loads album buckets and pages of media for the gallery through a PhotoChooseHelper, running each
 * load on an android.widget.Filter. loadBucketMore and loadMediaMore only post a constraint
 * string; performFiltering runs the matching task on the filter's worker thread, and
 * publishResults, on the UI thread, hands the result to the single listener. bucketList and
 * currentIndex are shared between both threads, and isDestroy stops work that arrives after
 * onDestroy.
 */
package com.taobao.message.ui.biz.mediapick.model;

import android.text.TextUtils;
import android.widget.Filter;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.PhotoSelector;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPickModel implements IMediaPickModel {
    public static final String TAG = "MediaPickModel";
    //过滤器，用于在后台线程执行加载任务并回调结果
    public MultiPickGalleryFilter mFilter;
    public PhotoChooseHelper mPhoneChooseHelper;
    public boolean enableVideo = true;
    public List<ImageBucket> bucketList;
    /**
     * Buckets asked for per bucket page.
     */
    public static final int BUCKETPAGECOUNT = 10;
    /**
     * Media items asked for per page inside one bucket.
     */
    public static final int IMAGEPAGECOUNT = 60;
    /**
     * These two strings are the filter constraints that choose which task performFiltering runs.
     */
    public static final String load_Data_Task = "loadDataTask";
    public static final String load_Normal_Bucket_More = "loadNormalBucketMore";
    /**
     * Index into bucketList of the open bucket; loadMediaMore sets it and the worker-thread task
     * reads it.
     */
    public int currentIndex = 0;
    public OnLoadDataLisenter onLoadDataLisenter;
    /**
     * Atomic because onDestroy sets it on the UI thread while performFiltering reads it on the
     * worker thread.
     */
    public AtomicBoolean isDestroy = new AtomicBoolean(false);

    @Override
    public String getCurrentBucketId(){
        // An index outside bucketList throws here; only a null entry falls back to the all-media
        // id.
        ImageBucket imageBucket = bucketList.get(currentIndex);
        if(imageBucket==null){
            return "photochoose_all_bucket";
        }
        return imageBucket.getBucketId();
    }

    /**
     * Carries the constraint back with the result, since publishResults picks the listener
     * callback from it.
     */
    public static class TaskFilterResults {
        public ImageBucket imageBucket;
        public CharSequence constraint;
    }

    public MediaPickModel() {
        mFilter = new MultiPickGalleryFilter();
        mPhoneChooseHelper = new PhotoChooseHelper();
        bucketList = new ArrayList<ImageBucket>();
    }

    public abstract static class CancelableTask {
        public abstract ImageBucket cancelableRun();
    }

    public CancelableTask loadDataTask = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            List<ImageBucket> queryImageList;
            // Long.MAX_VALUE as the cursor asks for buckets from the start; with zero or one
            // bucket loaded the cursor stays there.
            String lastId = String.valueOf(Long.MAX_VALUE);
            if (bucketList.size() > 1) {
                lastId = bucketList.get(bucketList.size() - 1).getBucketId();
            }

            queryImageList = mPhoneChooseHelper
                    .getImageAndVideoBucketList(true, enableVideo, lastId, BUCKETPAGECOUNT);

            // The helper's list already holds every bucket loaded so far; a copy of it is swapped
            // in, so the list the UI thread may be reading is never changed in place.
            bucketList = new ArrayList<ImageBucket>(queryImageList);

            // Returns the first bucket of the query only so publishResults sees a non-null result;
            // the listener gets the whole list.
            return queryImageList.get(0);
        }
    };

    public CancelableTask loadNormalBucketMore = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            if (bucketList == null) {
                return null;
            }
            
            ImageBucket bucket = bucketList.get(currentIndex);
            if (bucket == null) {
                return null;
            }

            //如果是视频bucket
            if (TextUtils.equals(bucket.getBucketId(), "wx_video_bucket")) {
                //分页空
                PhotoSelector selector;
                // An empty bucket starts paging at Long.MAX_VALUE for both date and id, which is
                // the first page.
                if (bucket.getImageList().isEmpty()) {
                    selector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE,
                            "photochoose_all_bucket");
                } else {
                    // Otherwise the last item's dateAdded and id form the cursor for the next
                    // page.
                    long imageDate = bucket.getImageList().get(bucket.getImageList().size() - 1).dateAdded;
                    long imageId = bucket.getImageList().get(bucket.getImageList().size() - 1).getImageId();
                    selector = new PhotoSelector(IMAGEPAGECOUNT, imageDate, 0, imageId,
                            "photochoose_all_bucket");
                }
                //查询视频
                mPhoneChooseHelper.getVideoListPage(selector, null);
                return bucket;
            }

            //如果为所有图片，则需要查询出视频和图片
            if (TextUtils.equals(bucket.getBucketId(), "photochoose_all_bucket")) {
                //分页空
                long imageDate, imageId;
                if (!bucket.getImageList().isEmpty()) {
                    imageDate = bucket.getImageList().get(bucket.getImageList().size() - 1).dateAdded;
                    imageId = bucket.getImageList().get(bucket.getImageList().size() - 1).getImageId();
                } else {
                    imageDate = Long.MAX_VALUE;
                    imageId = Long.MAX_VALUE;
                }

                PhotoSelector selector = new PhotoSelector(
                        IMAGEPAGECOUNT,
                        imageDate,
                        0,
                        imageId,
                        "photochoose_all_bucket");
                if (enableVideo) {
                    mPhoneChooseHelper.getImagesAndVideoListPage(selector, null);
                } else {
                    // Without video, images are collected into a local list and then appended to
                    // the bucket, so the returned bucket carries the new page.
                    ArrayList<ImageItem> imageList = new ArrayList<>();
                    mPhoneChooseHelper.getImageListPage(selector, imageList);
                    bucket.getImageList().addAll(imageList);
                }
                return bucket;
            }

            PhotoSelector selector;
            // Any other album pages by the same cursor rule, filtered by its own bucket id.
            if (bucket.getImageList().isEmpty()) {
                selector = new PhotoSelector(
                        IMAGEPAGECOUNT,
                        Long.MAX_VALUE,
                        0,
                        Long.MAX_VALUE,
                        bucket.getBucketId());
            } else {
                selector = new PhotoSelector(
                        IMAGEPAGECOUNT,
                        bucket.getImageList().get(bucket.getImageList().size() - 1).dateAdded,
                        0,
                        bucket.getImageList().get(bucket.getImageList().size() - 1).getImageId(),
                        bucket.getBucketId());
            }
            mPhoneChooseHelper.getImageListPage(selector, null);
            return bucket;
        }
    };

    public String getThumbnailPathByVideoPath(VideoItem videoItem, String thumSize) {
        return mPhoneChooseHelper.getThumbnailPathByVideoPath(videoItem, thumSize);
    }

    /**
     * 加载更多的buckte
     */
    @Override
    public void loadBucketMore() {
        // Only posts the request; loadDataTask runs on the filter's worker thread and the listener
        // hears back on the UI thread.
        mFilter.filter(load_Data_Task);
    }

    /**
     * 加载更多的图片
     */
    @Override
    public void loadMediaMore(int currentIndex) {
        // Set before posting, so the worker task pages the bucket chosen here.
        this.currentIndex = currentIndex;
        mFilter.filter(load_Normal_Bucket_More);
    }

    @Override
    public void onDestroy() {
        // Recycles the helper before raising the flag, so a load already started on the worker
        // thread may still be using it.
        mPhoneChooseHelper.recycle();
        isDestroy.set(true);
    }

    @Override
    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public class MultiPickGalleryFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Returning null makes publishResults exit at its null check, so no listener fires
            // after destroy.
            if (isDestroy.get()) {
                return null;
            }
            FilterResults filterResults = new FilterResults();
            TaskFilterResults taskResult = new TaskFilterResults();
            taskResult.constraint = constraint;
            if (load_Data_Task.equals(constraint)) {
                MessageLog.e(TAG," start load image");
                // Runs on the filter's worker thread while bucketList is also read on the UI
                // thread, so the task swaps in a new list instead of changing the one being read.
                taskResult.imageBucket = loadDataTask.cancelableRun();
                MessageLog.e(TAG," end load image");
            } else if (load_Normal_Bucket_More.equals(constraint)) {
                // Any other constraint leaves imageBucket null and publishResults drops the
                // result.
                taskResult.imageBucket = loadNormalBucketMore.cancelableRun();
            }

            filterResults.values = taskResult;

            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Checked again because destroy can happen between the worker run and the UI callback.
            if (isDestroy.get()) {
                return;
            }

            if (results == null || results.values == null) {
                return;
            }

            TaskFilterResults taskResult = (TaskFilterResults) results.values;
            // A null bucket means an empty or aborted load, so the listener is not called.
            if (taskResult.imageBucket == null) {
                return;
            }

            if (load_Data_Task.equals(taskResult.constraint)) {
                if (onLoadDataLisenter != null) {
                    // Wrapped read-only so listeners cannot change the model's list; each load
                    // delivers the current list.
                    onLoadDataLisenter.onLoadData(Collections.unmodifiableList(bucketList));
                }
            } else if (load_Normal_Bucket_More.equals(taskResult.constraint)) {
                if (onLoadDataLisenter != null) {
                    onLoadDataLisenter.onLoadNormalBucketMore(taskResult.imageBucket);
                }
            }
        }
    }

    @Override
    public void setOnLoadDataLisenter(OnLoadDataLisenter onLoadDataLisenter) {
        this.onLoadDataLisenter = onLoadDataLisenter;
    }
}
