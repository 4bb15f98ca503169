// Stand-in for the Phenix image library (com.taobao.phenix.request.SchemeInfo): image URLs for local sources: a drawable resource, an asset, a file.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String RES_PREFIX = "res://";
    public static final String ASSET_PREFIX = "asset://";
    public static final String FILE_PREFIX = "file://";

    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    public static String wrapAsset(String path) {
        return ASSET_PREFIX + path;
    }

    public static String wrapFile(String path) {
        return path != null && path.startsWith(FILE_PREFIX) ? path : FILE_PREFIX + path;
    }
}
