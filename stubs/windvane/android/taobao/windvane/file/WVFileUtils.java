// Stand-in for the WindVane web container SDK (android.taobao.windvane.file): file URIs through the app's FileProvider authority.
package android.taobao.windvane.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class WVFileUtils {
    private static String authority;

    public static void setAuthority(String a) {
        authority = a;
    }

    public static String getAuthority() {
        return authority;
    }

    public static Uri getFileUri(Context context, File file) {
        if (authority != null) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (RuntimeException ignored) {
            }
        }
        return Uri.fromFile(file);
    }
}
