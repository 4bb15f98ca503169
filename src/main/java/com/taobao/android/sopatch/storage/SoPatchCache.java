/*
 * Persists the patch configure as text in the cache file from FileStorageProxy, with
 * StringConfigureTransfer converting both ways. The static lastContent holds the last string read
 * or written, so saving a configure whose text has not changed skips the disk. Reading through
 * getSoPatchConfigureFromFile also sets lastContent, whichever file is read.
 */
package com.taobao.android.sopatch.storage;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.transfer.StringConfigureTransfer;
import com.taobao.android.sopatch.utils.CloseableUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SoPatchCache {
    /**
     * Compared against new content before each write; it is null until the first read or write.
     */
    public static String lastContent = null;
    public static final StringConfigureTransfer string2Configure = new StringConfigureTransfer();

    public static SoPatchConfigure getSoPatchConfigureFromDb() {
        return getSoPatchConfigureFromFile(FileStorageProxy.getSoPatchCacheFile());
    }

    public static SoPatchConfigure getSoPatchConfigureFromFile(File configureFile) {
        if (configureFile == null) {
            return null;
        }
        // A missing or unreadable file stores null here, and that null is still handed to
        // transfer.
        lastContent = readFileString(configureFile);
        return string2Configure.transfer(lastContent);
    }

    public static void updateSoPatchConfigureToDb(SoPatchConfigure configure) {
        String content = string2Configure.antiTransfer(configure);
        // TextUtils.equals counts two nulls as equal, so a null result after a null read writes
        // nothing.
        if (!TextUtils.equals(content, lastContent)) {
            lastContent = content;
            writeStringToFile(content);
        }
    }

    public static void writeStringToFile(String content) {
        File sopatchCacheFile = FileStorageProxy.getSoPatchCacheFile();
        if (sopatchCacheFile != null) {
            BufferedWriter writer = null;
            try {
                // Null or empty content deletes the cache file instead of writing an empty one.
                if (TextUtils.isEmpty(content)) {
                    sopatchCacheFile.delete();
                    return;
                }
                // FileWriter truncates any existing file, so the new content replaces the old one
                // rather than being appended.
                writer = new BufferedWriter(new FileWriter(sopatchCacheFile));
                writer.write(content, 0, content.length());
            } catch (Throwable e) {
                // Write failures are only printed, and only in debug mode; the caller is never
                // told.
                Logger.printThrowable(e);
            } finally {
                CloseableUtils.close(writer);
            }
        }
    }

    public static String readFileString(File cacheFile) {
        try {
            // A missing file gives null, and so does an error while checking whether it exists.
            if (!cacheFile.exists()) {
                return null;
            }
        } catch (Throwable e) {
            Logger.printThrowable(e);
            return null;
        }

        BufferedReader fileReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            fileReader = new BufferedReader(new FileReader(cacheFile));
            String fileStringLine;
            while ((fileStringLine = fileReader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with no separator:
                // "a\nb" is returned as "ab".
                stringBuilder.append(fileStringLine);
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            // Exceptions always print their stack trace, while other Throwables print only in
            // debug mode; both end with a null return.
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.printThrowable(e);
        } finally {
            CloseableUtils.close(fileReader);
        }
        return null;
    }
}
