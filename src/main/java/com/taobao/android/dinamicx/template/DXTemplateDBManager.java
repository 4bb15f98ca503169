package com.taobao.android.dinamicx.template;

import android.content.Context;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The store of downloaded templates: one file per name and version under the app's files
 * directory, in the folder given at init.
 */
public class DXTemplateDBManager {

    private static final DXTemplateDBManager INSTANCE = new DXTemplateDBManager();

    private File dir;

    public static DXTemplateDBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String dbName) {
        if (context == null) {
            return;
        }
        dir = new File(context.getFilesDir(), "dinamicx_" + (dbName == null ? "default" : dbName));
        dir.mkdirs();
    }

    /** Sets up the default store unless init already chose one. */
    public synchronized void initIfNeeded(Context context) {
        if (dir == null) {
            init(context, "default");
        }
    }

    private File file(String name, long version) {
        return new File(dir, name.replace('/', '_') + "@" + version);
    }

    /** Keeps a downloaded template; false when the store is not set up or cannot be written. */
    public synchronized boolean saveTemplate(DXTemplateItem item, byte[] content) {
        if (dir == null || item == null || item.name == null || content == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(item.name, item.version))) {
            out.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The stored template for this item: its own version if kept, else the newest kept version of
     * the same name, else null.
     */
    public synchronized DXTemplateItem queryTemplate(DXTemplateItem item) {
        if (dir == null || item == null || item.name == null) {
            return null;
        }
        if (file(item.name, item.version).exists()) {
            return copy(item, item.version);
        }
        String prefix = item.name.replace('/', '_') + "@";
        long best = Long.MIN_VALUE;
        String[] names = dir.list();
        if (names != null) {
            for (String n : names) {
                if (n.startsWith(prefix)) {
                    try {
                        best = Math.max(best, Long.parseLong(n.substring(prefix.length())));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return best == Long.MIN_VALUE ? null : copy(item, best);
    }

    private static DXTemplateItem copy(DXTemplateItem item, long version) {
        DXTemplateItem r = new DXTemplateItem();
        r.name = item.name;
        r.version = version;
        r.templateUrl = item.templateUrl;
        r.setFileVersion(item.getFileVersion());
        return r;
    }
}
