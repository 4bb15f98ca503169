package com.taobao.android.sopatch.storage;

import android.content.Context;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import java.io.File;

/**
 * Where SoPatch keeps its files, under the app's files dir: the cached configure, downloaded zips,
 * extraction temp files and the patched libraries by patch version. Null before a context is set.
 */
public class FileStorageProxy {

    private static File dir(String child) {
        Context context = Global.instance().context();
        if (context == null) {
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), "sopatch"), child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getSoPatchCacheFile() {
        File dir = dir("");
        return dir == null ? null : new File(dir, "sopatch_configure");
    }

    public static File getZipFile(SoPatchZipText zipText) {
        File dir = dir("zip");
        if (dir == null || zipText == null) {
            return null;
        }
        return new File(dir, zipText.patchVersion() + "_" + zipText.md5() + ".zip");
    }

    public static File getTmpFile(String name, long size) {
        File dir = dir("tmp");
        return dir == null ? null : new File(dir, size + "_" + name);
    }

    public static File getSoFile(SoPatchSoText soText) {
        if (soText == null) {
            return null;
        }
        File dir = dir("so/" + soText.patchVersion());
        return dir == null ? null : new File(dir, soText.name());
    }
}
