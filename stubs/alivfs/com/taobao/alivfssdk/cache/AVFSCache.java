/*
 * Stand-in for Taobao's AliVFS storage SDK (com.taobao.alivfssdk.cache): a module's cache, whose file cache
 * writes each object serialized to a file of the module's directory, with a copy in memory.
 * When the module's files pass the configured limit the oldest are deleted.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AVFSCache {
    private final File dir;
    private AVFSCacheConfig config = new AVFSCacheConfig();
    private final FileCache fileCache = new FileCache();

    AVFSCache(File dir) {
        this.dir = dir;
    }

    public AVFSCache moduleConfig(AVFSCacheConfig config) {
        this.config = config;
        return this;
    }

    public IAVFSCache getFileCache() {
        return fileCache;
    }

    private class FileCache implements IAVFSCache {
        private final Map<String, Object> memory = new HashMap<>();

        private File file(String key) {
            StringBuilder sb = new StringBuilder();
            for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        }

        @Override
        public synchronized boolean containObjectForKey(String key) {
            return memory.containsKey(key) || file(key).exists();
        }

        @Override
        public synchronized Object objectForKey(String key) {
            if (memory.containsKey(key)) {
                return memory.get(key);
            }
            File f = file(key);
            if (!f.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                Object value = in.readObject();
                remember(key, value, f.length());
                return value;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public <T> T objectForKey(String key, Class<T> type) {
            Object value = objectForKey(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public synchronized boolean setObjectForKey(String key, Serializable value) {
            File f = file(key);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
                out.writeObject(value);
            } catch (Exception e) {
                f.delete();
                memory.remove(key);
                return false;
            }
            remember(key, value, f.length());
            trim();
            return true;
        }

        private void remember(String key, Object value, long size) {
            if (config.fileMemMaxSize < 0 || size <= config.fileMemMaxSize) {
                memory.put(key, value);
            }
        }

        private void trim() {
            long limit = config.limitSize == null ? -1 : config.limitSize;
            File[] files = dir.listFiles();
            if (limit < 0 || files == null) {
                return;
            }
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (int i = 0; total > limit && i < files.length; i++) {
                total -= files[i].length();
                files[i].delete();
                memory.clear();
            }
        }

        @Override
        public synchronized boolean removeObjectForKey(String key) {
            memory.remove(key);
            return file(key).delete();
        }

        @Override
        public synchronized boolean removeAllObject() {
            memory.clear();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return true;
        }

        @Override
        public synchronized void clearMemCache() {
            memory.clear();
        }
    }
}
