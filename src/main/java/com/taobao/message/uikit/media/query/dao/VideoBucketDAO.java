package com.taobao.message.uikit.media.query.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;

/**
 * All videos of the external MediaStore as one bucket with the "count" column of the query; no
 * bucket when there is no video.
 */
public class VideoBucketDAO extends BaseMediaDAO {

    public VideoBucketDAO(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object parse(Cursor cursor) {
        int count = getInt(cursor, "count");
        if (count <= 0) {
            return null;
        }
        ImageBucket bucket = new ImageBucket();
        bucket.setBucketId(PhotoChooseHelper.VIDEO_BUCKET_ID);
        bucket.setBucketName(PhotoChooseHelper.VIDEO_BUCKET_NAME);
        bucket.setCount(count);
        bucket.setImageList(new ArrayList<ImageItem>());
        return bucket;
    }
}
