/*
 * Deletes a file or a whole directory tree, and reads a file into a string, absorbing errors as it
 * goes: deletion ignores failures, and reading returns null when anything throws.
 */
package com.taobao.android.pissarro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils {
    /**
     * Works depth first, with children before their parent, because a directory can be deleted
     * only once it is empty; the result of each delete is ignored, so anything left undeleted goes
     * unreported.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, in which case the children are skipped.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    public static String readFile(File file, String charset) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // available() only sizes the builder's starting capacity; the loop below still reads
            // to the end of the stream.
            StringBuilder sb = new StringBuilder(fis.available());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, charset));
            char[] buf = new char[2048];
            int len = 0;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = reader.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught, so null means the file could not be opened,
        // decoded or read.
        return null;
    }

    public static String readFile(File file) {
        return readFile(file, Charset.defaultCharset().name());
    }
}
