package com.taobao.message.uikit.media.query.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Video rows of the external MediaStore as VideoVO.
 */
public class VideoDAO extends BaseMediaDAO {

    public VideoDAO(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object parse(Cursor cursor) {
        VideoVO vo = new VideoVO();
        vo.id = getLong(cursor, MediaStore.Video.Media._ID);
        vo.path = getString(cursor, MediaStore.Video.Media.DATA);
        vo.thumbnailPath = getString(cursor, "thumbnailpath");
        vo.duration = getInt(cursor, MediaStore.Video.Media.DURATION);
        vo.size = getLong(cursor, MediaStore.Video.Media.SIZE);
        vo.dateAdd = getLong(cursor, MediaStore.Video.Media.DATE_ADDED);
        return vo;
    }
}
