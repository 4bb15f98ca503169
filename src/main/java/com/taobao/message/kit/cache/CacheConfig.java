package com.taobao.message.kit.cache;

import android.app.Application;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the messaging kit's caches: the disk directory that local cache files go under, and
 * the default content type and size of each cache group.
 */
public class CacheConfig {

    /** Content kept in memory only. */
    public static final int TYPE_MEMORY = 0;

    /** Base directory of the kit's cache files (under the app's files dir). */
    public static String DISK_BASE = diskBase();

    public static final Map<String, Integer> mGroupContentDefaultTypeMap = new HashMap<>();
    public static final Map<String, Integer> mGroupContentDefaultMaxSizeMap = new HashMap<>();

    static {
        mGroupContentDefaultTypeMap.put("template", TYPE_MEMORY);
        mGroupContentDefaultMaxSizeMap.put("template", 20);
    }

    private static String diskBase() {
        Application application = Env.getApplication();
        if (application != null) {
            return FileUtil.getDiskFileDir(application, "msg_cache");
        }
        return new File(System.getProperty("java.io.tmpdir"), "msg_cache").getAbsolutePath();
    }
}
