package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.taobao.windvane.util.ImageTool;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MediaUtils {

    public static void scanMediaFile(Context context, String path) {
        // From KitKat on, the scanner service is called directly. Earlier versions get the scan
        // broadcast, with the path parsed as a Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //noinspection ConstantConditions
            MediaScannerConnection.scanFile(context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {

                /**
                 * 暂时只调用MediaScanner服务，具体逻辑暂不实现
                 */
                @Override
                public void onScanCompleted(String path, Uri uri) {}
            });
        }
        else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
        }
    }

    public static File createPictureFile(String subDir) throws IOException {
        // The optional subDir is created under public DCIM if it is missing. createTempFile then
        // adds a unique part after the JPEG_ prefix, so repeated calls do not collide.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File imageStorageDir = new File(publicDir, TextUtils.isEmpty(subDir) ? "" : subDir);
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        String imageFileName = "JPEG_" + DateUtils2.formatCurrentDate("");
        return File.createTempFile(imageFileName, ".jpg", imageStorageDir);
    }

    public static File createPictureFile() throws IOException {
        return createPictureFile("");
    }

    /**
     * Resolves a content Uri to the DATA column of its first row. It returns null when the query
     * yields no cursor or no rows, and closes any cursor it opened.
     */
    public static String getPathFromUri(Context context, Uri imagePath) {
        Cursor cursor = null;
        String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        try {
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), imagePath, proj, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The argument is matched against the image _ID column, not a path. The DATA column of the
     * matching row is returned, or null if there is none.
     */
    public static String queryImagePath(Context context, String imagePath) {
        Cursor cursor = null;
        String path = null;
        try {
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                    new String[]{imagePath}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static JSONObject buildImageInfo(Cursor cursor) {
        String mimeType = cursor.getString(1);
        if (mimeType.contains("/")) {
            mimeType = mimeType.substring(mimeType.indexOf("/") + 1);
        }
        String id = cursor.getString(0);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("", id);
        jsonObject.put("original", "storage://album/" + id + "." + mimeType + "?type=o");
        jsonObject.put("thumbnail", "storage://album/" + id + "." + mimeType + "?type=t");
        return jsonObject;
    }

    /**
     * Looks up one image by its file path in the DATA column and returns null when nothing
     * matches.
     */
    public static JSONObject queryImageInfo(Context context, String imagePath) {
        Cursor cursor = MediaStore.Images.Media.query(
                context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE
                },
                MediaStore.Images.Media.DATA + "=?",
                new String[]{ String.valueOf(imagePath) },
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return buildImageInfo(cursor);
                }
            }
            finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Matches all given paths in one query and returns one JSON entry per matching row, in cursor
     * order. It returns null for a null or empty array or when no row matches, so it never returns
     * an empty array.
     */
    public static JSONArray queryImageInfos(Context context, String[] imagePaths) {
        if (imagePaths == null || imagePaths.length == 0) {
            return null;
        }
        StringBuffer whereCondition = new StringBuffer(MediaStore.Images.Media.DATA + "=?");
        // paths are bound as arguments rather than written into the selection
        String[] whereArgs = new String[imagePaths.length];
        for (int i = 0; i < imagePaths.length; i++) {
            if (i != 0) {
                // For three paths the selection becomes DATA=? OR DATA=? OR DATA=?, with whereArgs
                // holding the paths in the same order.
                whereCondition.append(" OR " + MediaStore.Images.Media.DATA + "=?");
            }
            whereArgs[i] = String.valueOf(imagePaths[i]);
        }
        Cursor cursor = MediaStore.Images.Media.query(
                context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE
                },
                whereCondition.toString(),
                whereArgs,
                null
        );
        JSONArray jsonArray = null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    JSONObject jsonObject = buildImageInfo(cursor);
                    if (jsonArray == null) jsonArray = new JSONArray();
                    jsonArray.add(jsonObject);
                }
            }
            finally {
                cursor.close();
            }
        }
        return jsonArray;
    }

    public static Bitmap decodeSampledBitmap(@NonNull String imagePath, int maxResolution) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, and the second decodes with a sample size. For
        // example, a 4000x3000 image with maxResolution 1000 gives round(4000/1000)=4, so about
        // 1000x750 comes back.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        float longestSide = height <= width ? width : height;
        int inSampleSize = Math.round(longestSide / (float) maxResolution);
        // Images smaller than about half of maxResolution round to 0 and are clamped to 1, so they
        // decode at full size. A 2400-pixel side against 1000 rounds to 2.
        options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;
        options.inJustDecodeBounds = false;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        return bitmap;
    }

    public static Bitmap scaleAndRotate(@NonNull Bitmap source, int maxResolution, int degree) {
        Bitmap scaledBitmap = source;
        int height = source.getHeight();
        int width = source.getWidth();
        // Scales only when the longer side exceeds maxResolution, keeping the aspect ratio:
        // 2000x1500 with 1000 gives factor 0.5 and 1000x750. The source is then recycled, so the
        // caller must not use it afterwards.
        if ((width > height ? width : height) > maxResolution) {
            float aspectRatio = (float) maxResolution / Math.max(width, height);
            Matrix matrix = new Matrix();
            matrix.postScale(aspectRatio, aspectRatio);
            Bitmap bitmap1 = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            source.recycle();
            scaledBitmap = bitmap1;
        }
        // Rotates only for positive degrees, such as the value compressImageFile reads from the
        // file, and recycles the intermediate bitmap. When neither step applies, the same source
        // object is returned.
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            Bitmap bitmap1 = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            scaledBitmap.recycle();
            scaledBitmap = bitmap1;
        }
        return scaledBitmap;
    }

    public static byte[] compressToJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 90 into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    public static byte[] compressImageFile(String imagePath, int maxResolution) {
        byte[] data = null;
        Bitmap bitmap = null;
        // The rotation is read from the file itself and applied after scaling. Null is returned if
        // decoding fails, and the final bitmap is recycled after compression, so only the bytes
        // survive.
        int degree = ImageTool.readRotationDegree(imagePath);
        bitmap = decodeSampledBitmap(imagePath, maxResolution);
        if (bitmap == null) return data;
        bitmap = scaleAndRotate(bitmap, maxResolution, degree);
        if (bitmap == null) return data;
        data = compressToJpeg(bitmap);
        bitmap.recycle();
        return data;
    }
}
