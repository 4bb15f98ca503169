/*
 * Key-value store that saves each value as a file named by the uppercase hex MD5 of its key,
 * inside a group directory under a root path chosen by init. getInstance creates a shared instance
 * and runs init, which must happen before other calls because the root path and the lock map are
 * only set there. load and store build the path, fetch or create one monitor object per path in
 * the shared map, and call FileAccesser while holding it, so threads in this process touching one
 * file run one at a time. The delete and existence methods use the key as the file name without
 * hashing it.
 */
package com.taobao.persistentstore;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class PersistentStore {

    /**
     * Maps a full file path to the object load and store synchronize on; entries are added and not
     * removed.
     */
    public static volatile Map<String, ReadAndWriteMarket> mLocks;
    /**
     * Root directory; stays empty until init runs with a non-null context.
     */
    public static String mPath = "";
    public static volatile PersistentStore mSelf;
    public static Context mContext;

    public static final String DEFAULT_GROUP = "default_store";
    public static final String TAG = "PersistentStore";
    public static final String ROOT_DIR = "persistent_store";

    public static PersistentStore getInstance(Context context) {
        // Double-checked locking: the volatile read skips locking once the instance exists, and
        // the second read under the class lock stops two threads from both running init and
        // constructing.
        PersistentStore store = mSelf;
        if (store == null) {
            synchronized (PersistentStore.class) {
                store = mSelf;
                if (store == null) {
                    init(context);
                    mSelf = store = new PersistentStore();
                }
            }
        }
        return store;
    }

    public static void init(Context context) {
        // A null context leaves mPath, mContext and mLocks unchanged. External app storage is
        // preferred, with the internal files directory used when it is unavailable.
        if (null != context) {
            mContext = context.getApplicationContext();
            if (mContext.getExternalFilesDir(null) != null) {
                mPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + ROOT_DIR;
            } else {
                mPath = mContext.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR;
            }
            mLocks = new ConcurrentHashMap<>();
        }
    }

    /**
     * MD5算法，加密key作为文件名
     */
    public static String MD5(String content) {
        try {
            // Hashes the key's bytes in the platform default charset; returns null only when the
            // MD5 algorithm is unavailable.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            return byteArrayToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static String byteArrayToHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        int index = 0;
        for (byte b : bytes) {
            // Masking with 0xFF makes the byte unsigned before its high nibble is shifted down,
            // e.g. byte 0xAB (-85) gives 171, 171>>>4 = 10 for 'A', and -85 & 0xf = 11 for 'B'. A
            // 16-byte digest becomes 32 characters.
            v = b & 0xFF;
            hexChars[index++] = hexArray[v >>> 4 & 0xf];
            hexChars[index++] = hexArray[b & 0xf];
        }
        return new String(hexChars);
    }

    /**
     * 用于保证多线程情况下，对同一个文件的操作的顺序性
     */
    public class ReadAndWriteMarket {
        public volatile int read;
        public volatile int write;
    }

    /**
     * PersistentStore提供的删除key为传入参数的文件
     *
     * @param key 键值的文件名，MD5加密的文件名
     * @return true，删除成功；false，删除失败
     */
    public boolean delete(String key) {
        return delete(null, key);
    }

    /**
     * PersistentStore提供的删除store下所有文件以及文件夹
     *
     * @return true，删除成功；false，删除失败
     */
    public boolean deleteAll() {
        // Returns false when the root is missing and true for an empty root; the root itself is
        // kept. Directories go through deleteDir by name, which resolves them under the root
        // again, and after the first failure the short-circuit skips the remaining entries.
        File fileDir = new File(PersistentStore.mPath);
        if (!fileDir.exists()) {
            return false;
        }
        String[] dirList = fileDir.list();
        boolean success = true;
        File item;
        for (String dirName : dirList) {
            item = new File(PersistentStore.mPath + File.separator + dirName);
            if (item.isDirectory()) {
                success = success && deleteDir(dirName);
            } else {
                success = success && FileAccesser.delete(item.getAbsolutePath());
            }
        }
        return success;
    }

    /**
     * PersistentStore提供的删除dir下所有文件以及文件夹
     *
     * @return true，删除成功；false，删除失败
     */
    public boolean deleteDir() {
        return deleteDir(null);
    }

    /**
     * PersistentStore提供的查询某个文件是否存在
     *
     * @param key 键值的文件名，MD5加密的文件名
     * @return true，存在；false，不存在
     */
    public boolean isExist(String key) {
        return isExist(null, key);
    }

    /**
     * PersistentStore提供的加载存储的文件
     *
     * @param key 键值的文件名，MD5加密的文件名
     * @return 文件内容，返回文件内容数组，异常情况返回null
     */
    public byte[] load(String key) {
        return load(null, key);
    }

    /**
     * PersistentStore提供的存储文件方法
     *
     * @param key   键值的文件名，MD5加密的文件名
     * @param value 文件内容
     * @return true，存储成功；false，存储失败
     */
    public boolean store(String key, byte[] value) {
        return store(null, key, value);
    }

    /**
     * PersistentStore提供的删除key为传入参数的文件
     *
     * @param dir 文件存储的父目录，为null时使用默认父目录
     * @param key 键值的文件名，MD5加密的文件名
     * @return true，删除成功；false，删除失败
     */
    public boolean delete(String dir, String key) {
        String path;

        // The key is appended unhashed, so callers pass the file name itself, whereas load and
        // store hash their key.
        if (null == dir) {
            path = PersistentStore.mPath + File.separator + DEFAULT_GROUP + File.separator + key;
        } else {
            path = PersistentStore.mPath + File.separator + dir + File.separator + key;
        }

        return FileAccesser.delete(path);
    }

    /**
     * PersistentStore提供的删除dir下所有文件以及文件夹
     *
     * @param dir 文件存储的父目录，为null使用默认父目录
     * @return true，删除成功；false，删除失败
     */
    public boolean deleteDir(String dir) {
        String path;

        if (null == dir) {
            path = PersistentStore.mPath + File.separator + DEFAULT_GROUP;
        } else {
            path = PersistentStore.mPath + File.separator + dir;
        }
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            return false;
        }
        // Entries are removed first since the directory can only be deleted once empty; a missing
        // directory yields false.
        String[] fileList = fileDir.list();
        boolean success = true;
        for (String fileName : fileList) {
            success = success && FileAccesser.delete(path + File.separator + fileName);
        }

        return success && fileDir.delete();
    }

    /**
     * PersistentStore提供的查询某个文件是否存在
     *
     * @param dir 文件存储的父目录，为null或空时默认父目录
     * @param key 键值的文件名，MD5加密的文件名
     * @return true，存在；false，不存在
     */
    public boolean isExist(String dir, String key) {
        // An empty dir selects the default group; like delete, the key is used unhashed.
        if (dir != null && dir.length() == 0) {
            dir = null;
        }
        return FileAccesser.hasFile(buildPath(dir, key));
    }

    /**
     * PersistentStore提供的加载存储的文件
     *
     * @param dir 文件存储的父目录，为null，使用默认父目录
     * @param key 键值的文件名，MD5加密的文件名
     * @return 文件内容，返回文件内容数组，异常情况返回null
     */
    public byte[] load(String dir, String key) {
        // A null or empty key returns null before hashing.
        if (null == key || key.length() == 0) {
            return null;
        }

        key = MD5(key);
        // As in store, an empty dir is mapped to the default group before the path is built.
        if (dir != null && dir.length() == 0) {
            dir = null;
        }
        String path = buildPath(dir, key);
        ReadAndWriteMarket lock = mLocks.get(path);

        if (lock == null) {
            // Double-checked creation keeps two threads from installing different monitors for one
            // path; the concurrent map keeps the unlocked lookup safe.
            synchronized (this) {
                lock = mLocks.get(path);
                if (lock == null) {
                    lock = new ReadAndWriteMarket();
                    mLocks.put(path, lock);
                }
            }
        }

        // Holding the path's monitor makes this read wait for any load or store on the same path
        // in this process; FileAccesser's file lock covers other processes.
        synchronized (lock) {
            return FileAccesser.read(path);
        }
    }

    private String buildPath(String dir, String key) {
        String path;

        // A null dir selects the default group, e.g. dir "img" with hashed key K gives root/img/K.
        if (null == dir) {
            path = PersistentStore.mPath + File.separator + DEFAULT_GROUP + File.separator + key;
        } else {
            path = PersistentStore.mPath + File.separator + dir + File.separator + key;
        }
        return path;
    }

    /**
     * PersistentStore提供的存储文件方法
     *
     * @param dir   文件存储的父目录，为null或空时使用默认父目录
     * @param key   键值的文件名，MD5加密的文件名
     * @param value 文件内容
     * @return true，存储成功；false，存储失败
     */
    public boolean store(String dir, String key, byte[] value) {
        // Same key handling as load: a null or empty key fails, the key is hashed, and an empty
        // dir means the default group.
        if (null == key || key.length() == 0) {
            return false;
        }

        key = MD5(key);
        if (dir != null && dir.length() == 0) {
            dir = null;
        }
        String path = buildPath(dir, key);
        ReadAndWriteMarket lock = mLocks.get(path);

        if (lock == null) {
            // Uses the same map and creation step as load, so a store and a load on one path share
            // a monitor.
            synchronized (this) {
                lock = mLocks.get(path);
                if (lock == null) {
                    lock = new ReadAndWriteMarket();
                    mLocks.put(path, lock);
                }
            }
        }

        synchronized (lock) {
            ByteBuffer buf;
            try {
                // wrap shares the caller's array without copying it; an OutOfMemoryError here is
                // reported as false.
                buf = ByteBuffer.wrap(value);
            } catch (OutOfMemoryError error) {
                return false;
            }
            try {
                return FileAccesser.write(path, buf);
            } catch (NotEnoughSpace e) {
                // Running out of space is reported as false, leaving the file as
                // FileAccesser.write left it.
                String message = e.getMessage();
                String errInfo = message + " to store " + key;
                return false;
            }
        }
    }
}
