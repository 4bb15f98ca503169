/*
 * Appends the string form of an object as one line to a file named APM_ONLINE, inside a directory
 * named after the app's package on external storage. write ignores null input and runs the work on
 * a new thread only when DynamicConstants.needFileLog is set. task builds the Runnable that
 * creates the directory and file if absent, then appends.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.os.Environment;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFileWriter {

    public static Runnable task(final Object msgInfo) {
        return new Runnable() {
            @Override
            public void run() {
                File file = null;
                String packageName = Global.instance().context().getPackageName();
                RandomAccessFile randomAccessFile = null;
                try {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File dir = new File(externalStorageDirectory, packageName);
                    if (!dir.exists()) {
                        // mkdir's result is not checked. If the directory can't be made,
                        // createNewFile throws IOException, which is printed, and the line is
                        // lost.
                        dir.mkdir();
                    }
                    file = new File(dir, "/APM_ONLINE");
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // 追加写入文件末尾
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // Locking on the class makes seek-to-end and write one step across threads in
                    // this process, so concurrent writes don't overwrite each other's lines.
                    synchronized (TempFileWriter.class) {
                        randomAccessFile.seek(randomAccessFile.length());
                        randomAccessFile.write((msgInfo.toString() + "\n").getBytes());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

        };
    }

    public static void write(Object msgInfo) {
        if (msgInfo == null) {
            return;
        }

        if (DynamicConstants.needFileLog) {
            new Thread(task(msgInfo)).start();
        }
    }
}
