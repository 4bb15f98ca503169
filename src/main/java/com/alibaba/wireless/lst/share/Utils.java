/*
 * Static helpers for the share flow: adding a query parameter to a URL, encoding a bitmap as JPEG
 * with an optional size cap, copying text to the clipboard, converting dp to pixels, and listing
 * storage permissions not yet granted. The methods do not depend on each other, apart from
 * appendTraceLog calling appendParam and the two wrappers calling bitmap2Bytes(Bitmap, int).
 */
package com.alibaba.wireless.lst.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static String appendTraceLog(String url, String traceLog){
        return appendParam(url, "tracelog", traceLog);
    }

    public static String appendParam(String url, String key, String value){
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // An existing key counts even with an empty value, because getQueryParameter returns ""
        // and not null for "tracelog=".
        if (uri.getQueryParameter(key) != null) {
            return url;
        }
        String insert = key + "=" + value;
        try {
            // The multi-argument URI constructor quotes illegal characters in its components, so
            // the value is escaped here rather than by the caller. The existing query is kept
            // in its encoded form.
            String encodedInsert = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), insert, null).getRawQuery();
            String query = uri.getEncodedQuery();
            if (query != null) {
                query += "&" + encodedInsert;
            } else {
                query = encodedInsert;
            }
            return uri.buildUpon().encodedQuery(query).build().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // If the URI cannot be built, the input URL is returned unchanged.
            return url;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        return bitmap2Bytes(bm, 100);
    }

    /**
     * A null bitmap gives null; quality is passed to Bitmap.compress as JPEG quality, 0 to 100.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int quality) {
        byte[] result = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            result = baos.toByteArray();
        }
        return result;
    }

    public static byte[] bitmap2BytesWithLimit(Bitmap bm, int limitInKB) {
        // 超过限制时按比例降低压缩质量, 0.8 为估算余量
        int limitBytes = 1024 * limitInKB;
        byte[] rgzipBytes;

        rgzipBytes = bitmap2Bytes(bm);
        if (rgzipBytes != null && rgzipBytes.length > limitBytes) {
            // Example: with a 32 KB limit (32768 bytes) and a 65536-byte first pass, quality
            // becomes 32768 / 65536 * 0.8 * 100 = 40. There is only this one retry, so the
            // returned bytes can still exceed the limit.
            rgzipBytes = bitmap2Bytes(bm, (int) ((float) limitBytes / rgzipBytes.length * 0.8f * 100));
        }
        return rgzipBytes;
    }

    /**
     * 复制文本到剪贴板
     * @param context
     * @param text
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The text serves as both the clip label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5, which rounds to
        // 5.
        return Math.round(dp * density);
    }

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static List<String> getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        // Below Android M, runtime permissions are granted at install time, so the list is empty
        // there, and also when context is null.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }

        return denied;
    }

}
