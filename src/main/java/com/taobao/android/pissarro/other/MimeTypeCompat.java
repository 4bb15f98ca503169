/*
 * Classifies MIME type strings by case-insensitive substring match, so "image/GIF" counts as GIF
 * and "image/JPEG" as supported; empty or null input always gives false.
 */
package com.taobao.android.pissarro.other;

import android.text.TextUtils;

public class MimeTypeCompat {

    public static String GIF_TYPE = "gif";
    public static String[] SUPPORT_TYPE = {"png", "jpeg"};

    public static boolean isGIFType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            if (type.toLowerCase().contains(GIF_TYPE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            // Any entry found anywhere in the lowercased type is enough; "image/webp" matches
            // neither entry and returns false.
            for (String t : SUPPORT_TYPE) {
                if (type.toLowerCase().contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }
}
