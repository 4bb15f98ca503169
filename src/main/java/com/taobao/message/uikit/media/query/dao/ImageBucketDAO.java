package com.taobao.message.uikit.media.query.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;

/**
 * Image buckets (albums) of the external MediaStore with the "count" column of the query.
 */
public class ImageBucketDAO extends BaseMediaDAO {

    public ImageBucketDAO(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object parse(Cursor cursor) {
        ImageBucket bucket = new ImageBucket();
        bucket.setBucketId(getString(cursor, MediaStore.Images.Media.BUCKET_ID));
        bucket.setBucketName(getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        bucket.setCount(getInt(cursor, "count"));
        bucket.setImageList(new ArrayList<ImageItem>());
        return bucket;
    }
}
