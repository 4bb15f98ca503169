package com.taobao.artc.internal;

import android.content.Context;

import com.taobao.artc.utils.SharedPrefUtil;

/**
 * The static config that the server pushes (transport and signal settings), kept in the engine's
 * static-config preferences file; it exists once it has been written and committed.
 */
public class ArtcStaticConfig {

    public static boolean exist(Context context) {
        return SharedPrefUtil.fileExist(context, SharedPrefUtil.FILE_STATIC_CONFIG);
    }

    public static String read(Context context, String key, String def) {
        return SharedPrefUtil.getString(context, SharedPrefUtil.FILE_STATIC_CONFIG, key, def);
    }

    public static void write(Context context, String key, String value) {
        SharedPrefUtil.putString(context, SharedPrefUtil.FILE_STATIC_CONFIG, key, value);
    }

    public static void commit(Context context) {
        SharedPrefUtil.commit(context, SharedPrefUtil.FILE_STATIC_CONFIG);
    }
}
