/*
 * Handles a blocking download of one model resource and records the outcome in result, which the
 * caller reads after the superclass latch releases. With unzip set, the archive is copied into the
 * resource directory and deleted. Each entry in the resource's MD5 map is then found by name and
 * verified, and the first missing or mismatched entry sets result false and stops the check.
 * Without unzip, a finished download counts as success with no check.
 */
package com.tmall.android.dai.internal.downloader;

import com.tmall.android.dai.internal.resource.ModelResourceManager;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Md5;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ModelResourceFileSyncDownloadListener extends SyncDownloadListener {
    public static final String TAG = "ModelResourceFileSyncDownloadListener";
    public final DAIModel model;
    public final DAIModelResource resource;

    /**
     * Starts true, so only an error callback or a failed check turns it false.
     */
    public boolean result = true;
    public boolean unzip = false;

    public ModelResourceFileSyncDownloadListener(DAIModel model, DAIModelResource resource, boolean unzip) {
        super("resource", model.getName(), model.getExtendArg1());
        this.model = model;
        this.resource = resource;
        this.unzip = unzip;
    }

    public boolean getResult() {
        return result;
    }

    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        super.onDownloadError(requestUrl, errorCode, msg);
        result = false;
        LogUtil.logWAndReport(TAG, "模型资源文件下载失败, errorCode=" + errorCode + ", msg=" + msg + ", url=" + requestUrl);
        Analytics.commitFail("Download", "modelResource",
                String.valueOf(207), "download error,code=" + errorCode + ",msg=" + msg + ",space=" + getInternalAvailableSpace(), true);
    }

    @Override
    public void onDownloadFinish(String requestUrl, String filePath) {
        File zipFile = null;
        if (unzip) {
            try {
                // 解压
                zipFile = new File(filePath);
                List<File> files = FileUtil.unzipCopyToResDir(model, zipFile, resource);
                // 删除zip文件
                FileUtil.deleteFile(zipFile);
                // A null or empty list from the copy counts as failure with code 129. The zip was
                // already deleted above, so the reported length is 0 if that deletion succeeded.
                if (files == null || files.isEmpty()) {
                    Analytics.commitFail("Download", "modelResource",
                            String.valueOf(129),
                            "space=" + getInternalAvailableSpace() + ",zipLen=" + zipFile.length() + ",zipMD5" + Md5.md5Hex(zipFile));
                    result = false;
                } else {
                    // check files
                    if (resource.getEntryMd5s() != null) {
                        // When the resource has no MD5 map, any non-empty extraction passes
                        // without per-file checks.
                        for (Map.Entry<String, String> entry : resource.getEntryMd5s().entrySet()) {
                            String fileName = entry.getKey();
                            String md5 = entry.getValue();

                            File file = getFile(files, fileName);
                            if (file == null || !file.exists()) {
                                String errorMsg = "File " + fileName + " does not exist";
                                LogUtil.logE(TAG, errorMsg);
                                Analytics.commitFail("Download", "modelResource",
                                        String.valueOf(129), "文件'" + fileName + "'不存在,space=" + getInternalAvailableSpace() + ",zipMD5" + Md5.md5Hex(zipFile));
                                result = false;
                                break;
                            } else {
                                boolean md5SameForDir = Util.isMd5Same(md5, file);
                                if (!md5SameForDir) {
                                    String errorMsg = "File " + fileName + " md5 is incorrect";
                                    LogUtil.logE(TAG, errorMsg);
                                    Analytics.commitFail("Download", "modelResource",
                                            String.valueOf(133), "文件'" + fileName + "'不合法,space=" + getInternalAvailableSpace() + ",md5=" + md5 + ",fileMd5=" + Md5.md5Hex(file));
                                    // A file with a wrong hash is deleted before the loop stops.
                                    // Entries checked earlier keep their access timestamps even
                                    // though result is false.
                                    FileUtil.deleteFile(file);
                                    result = false;
                                    break;
                                } else {
                                    // Each verified file has the current time recorded as its
                                    // access time in the resource manager.
                                    ModelResourceManager.setFileAccess(file.getAbsolutePath(), System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
                // Success is reported only if no check above cleared result.
                if (result) Analytics.commitSuccess("Download", "modelResource");
            } catch (Exception e) {
                result = false;
                LogUtil.logE(TAG, e.getMessage(), e);
                Analytics.commitFail("Download", "modelResource",
                        String.valueOf(207), "space=" + getInternalAvailableSpace() + "," + e.getMessage());
            }
        } else {
            result = true;
        }
        // This call comes last so that result is final before the superclass releases the latch.
        // The latch makes that write visible to the waiting thread.
        super.onDownloadFinish(requestUrl, filePath);
    }

    /**
     * Returns the first file whose base name equals fileName, ignoring case; for example,
     * model.BIN matches model.bin. If two files with the same name sit in different folders, the
     * earlier one in the list wins. Null means no file matched.
     */
    private File getFile(List<File> files, String fileName) {
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(fileName)) {
                return file;
            }
        }
        return null;
    }

}
