/*
 * Resolves a Uri to a file-system path. Uris without a scheme and file Uris give their path
 * directly, content Uris are looked up in the content resolver's DATA column, and every other
 * scheme yields null.
 */
package app.media.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    /**
     * 读取content Uri对应的_data列。
     */
    public static String getDataColumn(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        // DISPLAY_NAME is requested too but never read; only the DATA column of the first row is
        // used.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // An empty cursor or a missing column makes the read throw or give -1; the exception
            // is swallowed, so null is returned, and the cursor is closed either way.
            try {
                int index = cursor.getColumnIndex(columns[0]);
                filePath = cursor.getString(index);
            } catch (Exception e) {
            }
            cursor.close();
        }
        return filePath;
    }

    public static String getFilePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        String uriScheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path before the switch, since switching
        // on a null String is not allowed.
        if (uriScheme == null) {
            return uri.getPath();
        }
        switch (uriScheme) {
            case ContentResolver.SCHEME_FILE:
                filePath = uri.getPath();
                break;
            case ContentResolver.SCHEME_CONTENT:
                filePath = getDataColumn(uri, context);
                break;
            // Schemes other than file and content, such as http, leave filePath null.
            default:
                break;
        }
        return filePath;
    }

}
