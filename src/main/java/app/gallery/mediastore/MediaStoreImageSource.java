/*
 * Serves JPEG and PNG images from external MediaStore storage as an ImageSource, newest
 * modification first. The constructor runs a single query and keeps its cursor. getItem moves that
 * shared cursor to the requested index, so calls are positional and depend on the same cursor
 * state. release closes the cursor, after which getCount reports 0 and getItem returns null.
 */
package app.gallery.mediastore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.gallery.ImageItem2;
import app.gallery.ImageSource;

import java.io.File;
import java.io.IOException;

public class MediaStoreImageSource implements ImageSource {

    public Cursor cursor;

    public MediaStoreImageSource(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    @Override
    public ImageItem2 getItem(int index) {

        if (cursor == null || index < -1 || index >= cursor.getCount()) {
            return null;
        }

        // Any index the cursor cannot reach, including -1, ends here with null.
        if (!cursor.moveToPosition(index)) {
            return null;
        }

        String path = cursor.getString((cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        if (TextUtils.isEmpty(path)) {
            // Rows without a stored path yield null.
            return null;
        }

        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // EXIF orientation becomes degrees: rotate codes map to 90, 180 or 270, while normal,
            // missing, flipped or transposed codes stay at 0.
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF header keeps orientation at 0 rather than skipping the image.
            e.printStackTrace();
        }

        File file = new File(path);
        // Rows whose file no longer exists on disk return null, which ImageLoader2 skips.
        if (!file.exists()) {
            return null;
        }
        long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));


        return new ImageItem2(name, path, orientation, dateModified);
    }

    @Override
    public int getCount() {
        //cursor 可能为空，需要做一次判断
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public void release() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }
}
