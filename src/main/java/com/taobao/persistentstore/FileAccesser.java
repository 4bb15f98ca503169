/*
 * Static helpers that read, write, test for and recursively delete files on disk. read and write
 * open the file through a RandomAccessFile channel and hold a file lock while they use it: a
 * shared lock for reads and an exclusive lock for writes. In both, the lock, file and channel are
 * released or closed in a finally block whatever the outcome. Directory deletion walks children
 * depth-first through the File overload.
 */
package com.taobao.persistentstore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileAccesser {
    public static final String TAG = "FileAccesser";

    /**
     * 删除文件，可以删除文件夹以及文件夹里包含的文件
     */
    public static boolean delete(String path) {
        // Returns false for a missing path. Children go first because File.delete fails on a
        // non-empty directory; the && short-circuit skips the remaining children after one fails,
        // leaving the directory in place.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean success = true;
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (File item : list) {
                success = success && delete(item);
            }
        }
        return success && file.delete();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean hasFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 读取文件
     *
     * @param path 文件的全路径
     * @return byte[] 字节数组
     */
    public static byte[] read(String path) {

        // Returns null when the file is absent, the shared lock cannot be taken, or any other
        // exception occurs; otherwise returns the whole file as one array.
        long s = System.currentTimeMillis();

        if (!hasFile(path)) {
            return null;
        }

        FileLock lock = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            raf = new RandomAccessFile(path, "rw");
            channel = raf.getChannel();
            try {
                // Shared lock from offset 0 over the current size, so readers may overlap but not
                // an exclusive writer; an IOException leaves lock null, which the next check turns
                // into null.
                lock = channel.lock(0L, channel.size(), true);
            } catch (IOException e) {
                String errorInfo = "read tryLock Failed! " + e.getMessage();
            }
            ByteBuffer byteBuffer;
            if (lock == null) {
                return null;
            } else {
                // The buffer is sized from the channel length cast to int, and its backing array
                // is returned as is, e.g. a 40-byte file gives a 40-element array.
                byteBuffer = ByteBuffer.allocate((int) channel.size());
                channel.read(byteBuffer);
                String info = "read time cost:" + (System.currentTimeMillis() - s);
            }
            return byteBuffer.array();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入文件
     *
     * @param path 存储路径
     * @param buf  内容
     * @return true, 成功; false, 失败
     */
    public static boolean write(String path, ByteBuffer buf) throws NotEnoughSpace {
        // Creates the file and its parent directories if missing, and returns true only after the
        // content is written, flushed and trimmed.
        long start = System.currentTimeMillis();
        File file = null;
        FileLock lock = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            raf = new RandomAccessFile(path, "rw");
            channel = raf.getChannel();
            try {
                lock = channel.lock();
            } catch (IOException e) {
                String errorInfo = "write Lock Failed! " + e.getMessage();
            }
            if (lock == null) {
                return false;
            } else {
                // Rewinding writes the buffer from its start regardless of the position the caller
                // left.
                buf.position(0);
                channel.write(buf);
                channel.force(true);
                // force(true) flushes data and metadata first; truncating to the buffer capacity
                // then drops a tail left by longer earlier content, e.g. a 40-byte buffer over a
                // 100-byte file overwrites bytes 0 to 39 and cuts the file to 40 bytes.
                channel.truncate(buf.capacity());
                String info = "write time cost:" + (System.currentTimeMillis() - start);
                return true;
            }
        } catch (IOException ioException) {
            String message = ioException.getMessage();
            // A no-space error, recognized by ENOSPC in the message, reaches the caller as
            // NotEnoughSpace with the file kept; other failures delete the file so partial content
            // is not left behind.
            if (message != null && message.contains("ENOSPC")) {
                throw new NotEnoughSpace("not enouth space in flash");
            }
            if (file != null) {
                file.delete();
            }
            ioException.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            return false;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for null or missing files, deletes children before their directory, and stops
     * trying children after the first failure.
     */
    public static boolean delete(File file) {
        if ((file == null) || (!file.exists())) {
            return false;
        }
        boolean success = true;
        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles();
            for (File item : list) {
                success = success && delete(item);
            }
            if (!success) {
                return false;
            }
            return file.delete();
        } else {
            if (!file.delete()) {
                return false;
            }
            return true;
        }
    }
}
