package com.taobao.android.pissarro.disk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded cache of files in one directory: each key has valueCount files, written through
 * an editor and made visible on commit. When the directory grows past maxSize the least recently
 * written entries are removed.
 */
public final class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final String fileFormat;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize, String fileFormat) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.fileFormat = fileFormat == null ? "" : fileFormat;
    }

    /** The cache in this directory; appVersion is part of the files' names, so a new version starts empty. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, String fileFormat)
            throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be positive");
        }
        File dir = new File(directory, "v" + appVersion);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new DiskLruCache(dir, valueCount, maxSize, fileFormat);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** The file of one value of a key (it may not exist yet). */
    public File getCacheFileByKey(String key, int index) {
        return new File(directory, key + "." + index + fileFormat);
    }

    public synchronized Editor edit(String key) {
        checkOpen();
        return new Editor(key);
    }

    public synchronized void flush() throws IOException {
        checkOpen();
        trimToSize();
    }

    public synchronized void close() {
        closed = true;
    }

    /** Closes the cache and deletes all its files. */
    public synchronized void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    throw new IOException("cannot delete " + f);
                }
            }
        }
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            if (!f.getName().endsWith(".tmp")) {
                size -= f.length();
                f.delete();
            }
        }
    }

    /** Writes the values of one key; commit makes them visible, abort drops them. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index);
            }
            return new FileOutputStream(tmp(index));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File t = tmp(i);
                    if (t.exists()) {
                        File target = getCacheFileByKey(key, i);
                        target.delete();
                        if (!t.renameTo(target)) {
                            throw new IOException("cannot keep " + target);
                        }
                    }
                }
                trimToSize();
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
