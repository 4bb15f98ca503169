/*
 * Decides which model files and native library files of a runtime dependency still need fetching,
 * by checking each file on disk against its expected MD5. init sets the fallback folder that
 * getTargetFile uses for items without a save path; until init runs, that folder is null. checkRes
 * handles model files first and then library files, passes each one through its per-type check to
 * get a status code, and sorts the items into the caller's lists. getTargetFile also writes the
 * fallback folder back onto any item that had no save path.
 */
package com.alipay.mobile.security.bio.runtime.download.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.bis.core.protocol.BioLibFile;
import com.alipay.bis.core.protocol.BioModelFile;
import com.alipay.bis.core.protocol.BioRuntimeDependency;
import com.alipay.mobile.security.bio.runtime.BioResManager;
import com.alipay.mobile.security.bio.runtime.download.BioDownloadItem;
import com.alipay.mobile.security.bio.runtime.download.BioResChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class BioResCheckerImpl implements BioResChecker {
    /**
     * Status codes returned by the per-file checks. checkRes counts only NEED_DOWNLOAD items and
     * lists ALREADY_DOWNLOADED ones, so NO_NEED_TO_DOWNLOAD items end up in neither list.
     */
    public static final int NO_NEED_TO_DOWNLOAD = 0;
    public static final int NEED_DOWNLOAD = 1;
    public static final int ALREADY_DOWNLOADED = 2;

    public String mDefaultResFolderPath = null;

    @Override
    public void init(Context context, String defaultResFolderPath) {
        if (!TextUtils.isEmpty(defaultResFolderPath)) {
            mDefaultResFolderPath = defaultResFolderPath;
        } else {
            // A null or empty path falls back to a "bio" subfolder of the app's private files
            // directory.
            mDefaultResFolderPath = new File(context.getFilesDir(), "bio").getAbsolutePath();
        }
    }

    @Override
    public int checkRes(Context context, BioRuntimeDependency dependency, List<BioDownloadItem> needDownloadList, List<BioDownloadItem> alreadyDownList) {
        int need = 0;

        List<BioModelFile> modelFiles = dependency.getModelFiles();
        for (BioModelFile modelFile : modelFiles) {
            // The initial value is always replaced, because the exception path returns instead of
            // using it.
            int res = NEED_DOWNLOAD;
            try {
                res = checkModelFile(context, modelFile);
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
            if (res == NEED_DOWNLOAD) {
                ++need;
                if (null != needDownloadList) {
                    needDownloadList.add(modelFile);
                }
            } else if (res == ALREADY_DOWNLOADED) {
                if (null != alreadyDownList) {
                    alreadyDownList.add(modelFile);
                }
            }
        }

        List<BioLibFile> libFiles = dependency.getLibFiles();
        for (BioLibFile libFile : libFiles) {
            int res = NEED_DOWNLOAD;
            try {
                res = checkLibFile(context, libFile);
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
            if (res == NEED_DOWNLOAD) {
                ++need;
                if (null != needDownloadList) {
                    needDownloadList.add(libFile);
                }
            } else if (res == ALREADY_DOWNLOADED) {
                if (null != alreadyDownList) {
                    alreadyDownList.add(libFile);
                }
            }
        }

        return need;
    }

    private int checkModelFile(Context context, BioModelFile downloadItem) throws IOException {
        int res = NEED_DOWNLOAD;
        File file = getTargetFile(context, downloadItem);
        // A missing path, or one that names a directory, keeps NEED_DOWNLOAD.
        if (file.exists() && file.isFile()) {
            // With no expected MD5, any existing file is accepted as NO_NEED_TO_DOWNLOAD rather
            // than ALREADY_DOWNLOADED.
            if (!TextUtils.isEmpty(downloadItem.getMd5())) {
                String md5 = getFileMd5(file);
                // The match ignores case; a null digest never matches, so the file is downloaded
                // again.
                if (downloadItem.getMd5().equalsIgnoreCase(md5)) {
                    res = ALREADY_DOWNLOADED;
                }
            } else {
                res = NO_NEED_TO_DOWNLOAD;
            }
        }

        return res;
    }

    private int checkLibFile(Context context, BioLibFile downloadItem) throws IOException {
        int res = NEED_DOWNLOAD;
        // A 64-bit CPU skips 32-bit ARM libs and a 32-bit CPU skips arm64-v8a; any other arch
        // value goes on to the file check.
        boolean is64Bit = BioResManager.getInstance().getCpuArchChecker().is64Bit();
        if (is64Bit) {
            if ("armeabi".equalsIgnoreCase(downloadItem.getArch()) || "armeabi-v7a".equalsIgnoreCase(downloadItem.getArch())) {
                return NO_NEED_TO_DOWNLOAD;
            }
        } else {
            if ("arm64-v8a".equalsIgnoreCase(downloadItem.getArch())) {
                return NO_NEED_TO_DOWNLOAD;
            }
        }

        File file = getTargetFile(context, downloadItem);
        if (file.exists() && file.isFile()) {
            if (!TextUtils.isEmpty(downloadItem.getMd5())) {
                String md5 = getFileMd5(file);
                if (downloadItem.getMd5().equalsIgnoreCase(md5)) {
                    res = ALREADY_DOWNLOADED;
                }
            } else {
                res = NO_NEED_TO_DOWNLOAD;
            }
        }

        return res;
    }

    public static String getFileMd5(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int txtSize;
            // Reads in 8 KB chunks so a large file is never held in memory all at once.
            while ((txtSize = in.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, txtSize);

            }
            byte[] md5Bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Each byte becomes two lowercase hex digits, and a negative byte is formatted
                // unsigned (-1 gives "ff"), so the 16-byte digest yields 32 characters.
                builder.append(String.format("%02x", md5Bytes[i]));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when MD5 is unavailable; callers then treat the file as mismatched.
        return null;
    }

    private File getTargetFile(Context context, BioDownloadItem downloadItem) {
        File targetFile = null;
        if (!TextUtils.isEmpty(downloadItem.getSavePath())) {
            targetFile = new File(downloadItem.getSavePath(), downloadItem.getFileName());
        } else {
            // Records the fallback folder on the item, so it carries the folder it was checked
            // against.
            downloadItem.setSavePath(mDefaultResFolderPath);
            targetFile = new File(mDefaultResFolderPath, downloadItem.getFileName());
        }
        return targetFile;
    }
}
