/*
 * Builds the media store query that lists images with a positive size, newest taken first, either
 * across all buckets or limited to one bucket_id. The static helpers pick the selection text and a
 * matching argument array from a bucket id. newInstance uses them for a new loader, and
 * updateLoaderByBucketId applies them to an existing one so that a restart queries the new bucket.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;

public class ImageCursorLoader extends CursorLoader {
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.MediaColumns.SIZE
    };

    //这里只读取图片
    public static final String SELECTION_BY_BUCKET = MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=? AND bucket_id=? AND " + MediaStore.MediaColumns.SIZE + ">0";
    public static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";//不显示视频资源
    public static final String SORT_ORDER_BY = "datetaken DESC";

    public static final String[] SELECTION_ARGS = { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };

    public ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, SORT_ORDER_BY);
    }

    public static String[] getSelectionArgsByBucketId(String bucketId) {
        // The All id picks SELECTION with its single media-type argument. Any other id picks
        // SELECTION_BY_BUCKET, whose two placeholders take the media type and then the bucket id,
        // in that order.
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return SELECTION_ARGS;
        } else {
            return new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), bucketId };
        }
    }

    public static String getSelectionByBucket(String bucketId) {
        return MediaAlbums.All_BUCKET_ID.equals(bucketId) ? SELECTION : SELECTION_BY_BUCKET;
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        String selectionByBucket = getSelectionByBucket(bucketId);
        String[] selectionArgsByBucketId = getSelectionArgsByBucketId(bucketId);
        return new ImageCursorLoader(context, selectionByBucket, selectionArgsByBucketId);
    }

    /**
     * 更新loader中的selection，跟selectionArgs
     */
    public void updateLoaderByBucketId(String bucketId) {
        String selectionByBucket = getSelectionByBucket(bucketId);
        String[] selectionArgsByBucketId = getSelectionArgsByBucketId(bucketId);
        // Selection and arguments are replaced together so the number of placeholders keeps
        // matching the number of arguments; the change takes effect on the next load.
        setSelection(selectionByBucket);
        setSelectionArgs(selectionArgsByBucketId);
    }
}
