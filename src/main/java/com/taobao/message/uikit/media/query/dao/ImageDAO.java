package com.taobao.message.uikit.media.query.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image rows of the external MediaStore as MediaVO.
 */
public class ImageDAO extends BaseMediaDAO {

    public ImageDAO(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object parse(Cursor cursor) {
        MediaVO vo = new MediaVO();
        vo.id = getLong(cursor, MediaStore.Images.Media._ID);
        vo.path = getString(cursor, MediaStore.Images.Media.DATA);
        vo.thumbnailPath = getString(cursor, "thumbnailpath");
        vo.orientation = getInt(cursor, MediaStore.Images.Media.ORIENTATION);
        vo.dateAdded = getLong(cursor, MediaStore.Images.Media.DATE_ADDED);
        vo.size = getLong(cursor, MediaStore.Images.Media.SIZE);
        vo.bucketId = getString(cursor, MediaStore.Images.Media.BUCKET_ID);
        vo.bucketName = getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        return vo;
    }
}
