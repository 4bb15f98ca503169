/*
 * Queries the external media store for images grouped by bucket, one row per album with its image
 * count, and puts a made-up "All" row on top that totals those counts. The constructor fixes the
 * query, and loadInBackground runs it on the loader's worker thread. It sums the per-bucket counts
 * and returns a MergeCursor whose first row is the All entry, followed by the grouped rows. Both
 * parts expose the same column names, so consumers read one layout.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;

public class AlbumCursorLoader extends CursorLoader {
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    public static final String COLUMN_COUNT = "count";
    /**
     * Column names of the All row. They must match the names PROJECTION produces, including the
     * "count" alias, so that one set of column lookups works across both merged parts.
     */
    public static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID, "bucket_id", "bucket_display_name", MediaStore.Images.Media.DATA,
            COLUMN_COUNT };
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID, "bucket_id", "bucket_display_name", MediaStore.Images.Media.DATA,
            "COUNT(*) AS " + COLUMN_COUNT };
    public static final String BUCKET_ORDER_BY = "datetaken DESC";

    public static final String SELECTIONS = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + "bucket_id";
    /**
     * Ends with ")" and an unclosed "GROUP BY (". Once the query builder wraps a selection in
     * parentheses, the filter closes early and the wrapper's closing parenthesis completes the
     * grouping by bucket_id, giving one row per bucket.
     */
    public static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=? AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + "bucket_id";//不显示视频资源

    public static final String[] SELECTION_ARGS = { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };

    public AlbumCursorLoader(Context context) {
        super(context, QUERY_URI, PROJECTION, SELECTION, SELECTION_ARGS, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();

        MatrixCursor totalCursor = new MatrixCursor(COLUMNS);
        int totalCount = 0;
        String latestImage = null;

        if (cursor != null) {
            // Sums over every bucket row; for example, buckets counting 3 and 5 images give an All
            // count of 8.
            while (cursor.moveToNext()) {
                totalCount += cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
            }
            // Rewinds after the summing loop, so the All row's cover path comes from the first
            // grouped row under BUCKET_ORDER_BY.
            if (cursor.moveToFirst()) {
                latestImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        }

        String allBucketId = MediaAlbums.All_BUCKET_ID;
        //构造“全部”部分的数据
        totalCursor.addRow(new String[] { allBucketId, allBucketId, "All", latestImage,
                String.valueOf(totalCount) });

        // A null query result still yields the single All row, with count 0 and no cover path.
        return new MergeCursor(new Cursor[] { totalCursor, cursor });
    }
}
