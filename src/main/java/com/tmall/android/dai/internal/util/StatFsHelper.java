package com.tmall.android.dai.internal.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of internal or external storage.
 */
public class StatFsHelper {

    public enum StorageType {
        INTERNAL,
        EXTERNAL
    }

    private static final StatFsHelper instance = new StatFsHelper();

    public static StatFsHelper getInstance() {
        return instance;
    }

    public long getAvailableStorageSpace(StorageType type) {
        File dir = type == StorageType.INTERNAL ? Environment.getDataDirectory()
                : Environment.getExternalStorageDirectory();
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }
}
