package com.taobao.message.chat.util;

import android.net.Uri;
import android.os.Bundle;

/**
 * Uri helpers of the chat pages.
 */
public class UriUtil {

    /**
     * The query parameters of the uri as strings (the first value of a repeated name); an empty
     * bundle for a null or opaque uri.
     */
    public static Bundle getQueryParameterFromUri(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null || uri.isOpaque()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
