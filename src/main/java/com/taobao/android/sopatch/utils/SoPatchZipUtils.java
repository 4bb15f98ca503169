/*
 * Handles patch zips: checks a stored zip against its expected MD5, downloads it to the location
 * FileStorageProxy assigns, and unpacks the so libraries for the running ABI. Each entry is
 * streamed into a temp file while being hashed, then moved to its so path. Any extraction failure
 * empties the result, so callers get all matching libraries or none.
 */
package com.taobao.android.sopatch.utils;

import android.text.TextUtils;

import com.taobao.android.sopatch.download.FileDownloader;
import com.taobao.android.sopatch.download.TBFileDownloader;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchFactory;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;
import com.taobao.android.sopatch.storage.FileStorageProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoPatchZipUtils {

    /**
     * zip 合法性检查
     */
    public static boolean checkZipFileExistAndMd5Valid(SoPatchZipText soPatchZipText) {
        File zipFile = FileStorageProxy.getZipFile(soPatchZipText);
        if (zipFile == null || !zipFile.exists()) {
            return false;
        }

        String zipMd5 = MD5Utils.getFileMD5(zipFile);
        return TextUtils.equals(soPatchZipText.md5(), zipMd5);
    }

    public static void downloadZipFile(SoPatchZipText soPatchZipText, FileDownloader.Callback callback) {
        File zipFile = FileStorageProxy.getZipFile(soPatchZipText);
        if (zipFile != null) {
            new TBFileDownloader().download(soPatchZipText.url(),
                zipFile,
                callback);
        } else {
            // With no target file there is no download, and the callback fails at once on the
            // calling thread.
            callback.onFail();
        }
    }

    public static String extra2FileReturnMd5(ZipFile zipFile,
                                             ZipEntry zipEntry,
                                             File file) {
        // Returns the MD5 of the extracted bytes, or null if file is null or any step throws. Both
        // streams are closed either way.
        if (file != null) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = zipFile.getInputStream(zipEntry);
                outputStream = new FileOutputStream(file);

                return Input2OutputUtils.input2OutputReturnMd5(inputStream, outputStream);
            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                CloseableUtils.close(inputStream);
                CloseableUtils.close(outputStream);
            }
        }

        return null;
    }

    public static List<SoPatchSoText> extraSoPatchFromZip(SoPatchZipText soPatchZipText) {
        List<SoPatchSoText> soPatchSoTexts = new ArrayList<>();

        File zipFile = FileStorageProxy.getZipFile(soPatchZipText);
        // Only a non-empty regular file named .zip or .aar is opened; anything else returns the
        // empty list.
        if (zipFile == null || !zipFile.exists() || !zipFile.isFile() ||
                (!zipFile.getName().endsWith(".zip") && !zipFile.getName().endsWith(".aar"))
                || zipFile.length() == 0) {
            return soPatchSoTexts;
        }

        String abi = RuntimeAbiUtils.getRuntimeAbi();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> enumeration = zip.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String entryName = zipEntry.getName();
                // The ABI string may appear anywhere in the path, so "lib/arm64-v8a/libfoo.so"
                // matches when the runtime ABI is arm64-v8a.
                if (!zipEntry.isDirectory()
                        && entryName.contains(abi)
                        && entryName.endsWith(".so")) {
                    String fileShortName = FileUtils.getFileName(entryName);
                    // If getSoText returns null, checkSoPatchValid returns false and the entry is
                    // extracted anyway.
                    SoPatchSoText soPatchSoText = soPatchZipText.getSoText(fileShortName);
                    // 先检测 so 是否已经存在，不存在先释放
                    if (!SoPatchUtils.checkSoPatchValid(soPatchSoText)) {
                        File tmpFile = FileStorageProxy.getTmpFile(fileShortName, zipEntry.getSize());
                        String md5 = extra2FileReturnMd5(zip, zipEntry, tmpFile);
                        // An empty hash means the copy failed, so the list is cleared and the loop
                        // stops rather than return a partial set.
                        if (TextUtils.isEmpty(md5)) {
                            soPatchSoTexts.clear();
                            break;
                        }

                        // The new text holds the hash and length actually extracted, not the
                        // expected values, plus the zip's patch version. Its so path is the move
                        // target.
                        soPatchSoText = SoPatchFactory.createSoPatchSoText(fileShortName, md5, tmpFile.length(), soPatchZipText.patchVersion());
                        FileUtils.moveFile2Target(tmpFile, FileStorageProxy.getSoFile(soPatchSoText));
                    }
                    soPatchSoTexts.add(soPatchSoText);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable zip, discards the entries collected so far.
            soPatchSoTexts.clear();
            Logger.printThrowable(e);
        } finally {
            // The zip is closed on every path, including the early break.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return soPatchSoTexts;
    }
}
