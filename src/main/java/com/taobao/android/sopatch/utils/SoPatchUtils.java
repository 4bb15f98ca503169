/*
 * Checks patch files on disk: a so file against its expected length or MD5, and a patch file
 * against its recorded MD5. Each check returns false for null input instead of throwing.
 */
package com.taobao.android.sopatch.utils;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatch;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.storage.FileStorageProxy;

import java.io.File;

public class SoPatchUtils {

    /**
     * 检查 so patch 文件存在且 length 正确
     */
    public static boolean checkSoPatchFileExist(SoPatchSoText soText) {
        if (soText == null) {
            return false;
        }
        File soFile = FileStorageProxy.getSoFile(soText);
        if (soFile == null) {
            return false;
        }
        try {
            // Only existence and byte length are compared here, and the file's content is never
            // read.
            if (soFile.exists() && soFile.isFile() && soFile.length() == soText.size()) {
                return true;
            }
        } catch (Throwable throwable) {
            Logger.printThrowable(throwable);
        }
        return false;
    }

    /**
     * 检查 so MD5 是否正确
     */
    public static boolean checkSoPatchValid(SoPatchSoText soText) {
        if (soText == null) {
            return false;
        }
        File soFile = FileStorageProxy.getSoFile(soText);
        if (soFile == null) {
            return false;
        }
        // Reads and hashes the whole file, which costs more than the length check. A missing or
        // empty file hashes to null.
        String fileMD5 = MD5Utils.getFileMD5(soFile);
        return TextUtils.equals(soText.md5(), fileMD5);
    }

    /**
     * 检测补丁文件是否合法
     */
    public static boolean isFileValid(SoPatch soPatch) {
        if (soPatch == null) {
            return false;
        }
        return TextUtils.equals(MD5Utils.getFileMD5(new File(soPatch.patchFilePath())), soPatch.md5());
    }

    /**
     * 补丁是否合法
     */
    public static boolean isPatchValid(SoPatch soPatch) {
        if (soPatch == null) {
            return false;
        }

        // Validity rests only on the MD5 match in isFileValid.
        return isFileValid(soPatch);
    }
}
