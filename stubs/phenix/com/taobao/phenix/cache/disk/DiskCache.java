// Stand-in for the Phenix image library (com.taobao.phenix.cache.disk.DiskCache): a disk cache of images, a
// folder under the app's cache folder that open() makes ready.
package com.taobao.phenix.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCache {
    private final String name;
    private File folder;

    public DiskCache(String name) {
        this.name = name;
    }

    public boolean open(Context context) {
        folder = new File(context.getCacheDir(), name);
        return folder.isDirectory() || folder.mkdirs();
    }
}
