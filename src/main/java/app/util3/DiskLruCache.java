package app.util3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded cache of entries on disk, each entry holding valueCount values in files named after
 * its key. An edit is buffered until commit, which replaces the entry's files; flush drops the least
 * recently used files while the directory holds more than maxSize bytes.
 */
public final class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index) throws UnsupportedEncodingException {
        return new File(directory, URLEncoder.encode(key, "UTF-8") + "." + index);
    }

    /** The entry's values, or null while any of them is missing. */
    public synchronized Snapshot2 get(String key) throws IOException {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = file(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot2(files);
    }

    /** An editor for the entry, or null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized void flush() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private synchronized void endEdit(String key) {
        editing.remove(key);
    }

    public final class Snapshot2 {
        private final File[] files;

        Snapshot2(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(files[index]);
        }
    }

    public final class Editor {
        private final String key;
        private final ByteArrayOutputStream[] values = new ByteArrayOutputStream[valueCount];
        private boolean done;

        Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) {
            values[index] = new ByteArrayOutputStream();
            return values[index];
        }

        /** Writes every value given; a value not given keeps the entry's earlier one. */
        public void commit() throws IOException {
            if (done) {
                return;
            }
            done = true;
            try {
                for (int i = 0; i < valueCount; i++) {
                    if (values[i] == null) {
                        continue;
                    }
                    File target = file(key, i);
                    File tmp = new File(target.getPath() + ".tmp");
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        values[i].writeTo(out);
                    }
                    if (!tmp.renameTo(target)) {
                        target.delete();
                        if (!tmp.renameTo(target)) {
                            throw new IOException("cannot write " + target);
                        }
                    }
                }
            } finally {
                endEdit(key);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                endEdit(key);
            }
        }
    }
}
