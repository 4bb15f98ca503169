/*
 * Handles the outcome of an asynchronous model download. A failure is logged and reported with
 * code 207. A finished file is processed on a background thread: a zip archive is extracted beside
 * itself, deleted and replaced by the model's Python package location, with an optional package
 * reload. The model's file path is set only when the MD5 check passes, so every failure branch
 * leaves it unset.
 */
package com.tmall.android.dai.internal.downloader;

import com.taobao.android.alinnpython.AliNNPython;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Md5;
import com.tmall.android.dai.internal.util.StringUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;

import java.io.File;

public class ModelDownloadListener extends DownloadMonitorListener {
    public String TAG = "ModelDownloadListener";
    public DAIModel model;
    public ModelDownloadListener(DAIModel model) {
        super("model", model.getName(), model.getExtendArg1());
        this.model = model;
    }

    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        super.onDownloadError(requestUrl, errorCode, msg);
        LogUtil.logWAndReport(TAG, "模型下载失败, errorCode=" + errorCode + ", msg=" + msg + ", url=" + requestUrl);
        Analytics.commitFail("Download", "model", String.valueOf(207),
                "download error, errorCode=" + errorCode + ", msg=" + msg + ", availableSpace=" + getInternalAvailableSpace(), true);
    }

    @Override
    public void onDownloadFinish(String requestUrl, final String filePath) {
        super.onDownloadFinish(requestUrl, filePath);

        // The work runs on a background executor, so the model path may not yet be set when this
        // callback returns.
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = null;
                    // endsWith is case-sensitive, so a name like model.ZIP is handled as a plain
                    // file.
                    if (filePath.endsWith(".zip")) {
                        // 解压
                        File zipFile = new File(filePath);
                        FileUtil.unzipFile(zipFile, zipFile.getParentFile());
                        // 删除zip文件
                        FileUtil.deleteFile(zipFile);

                        file = FileSystem.getPythonModelFilePath(model.getName());

                        // 重新加载模型包
                        long reloadEnabled = SdkContext.getInstance().getModelReloadEnabled();
                        // The package is reloaded only when the configured value is positive; zero
                        // or below skips the reload.
                        if (reloadEnabled > 0) {
                            LogUtil.logD(TAG, "reload module:" + model.getName());
                            AliNNPython.newAliNNPythonInstance().reloadPackage(model.getName());
                        }

                    } else {
                        file = new File(filePath);
                    }
                    // A target that passes either the directory MD5 check or the single-file MD5
                    // check against the model's expected value has its path stored and counts as
                    // success. Otherwise code 126 is reported with the expected and actual hashes.
                    if (file == null) {
                        File oldFile = new File(filePath);
                        // Once the archive is deleted, File.length returns 0 for the missing file,
                        // so the logged length is 0.
                        LogUtil.logW(TAG, "get file failure. filePath=" + filePath + ", fileLength=" + oldFile.length());
                        Analytics.commitFail("Download", "model", String.valueOf(207),
                                "space=" + getInternalAvailableSpace() + ",file=" + filePath + ",fileLen=" + oldFile.length(), true);
                    } else if (Util.isMd5SameForDir(model.getFileMd5(), file) || Util.isMd5Same(model.getFileMd5(), file)) {
                        // 设置model信息
                        model.setFilePath(file.getAbsolutePath());
                        Analytics.commitSuccess("Download", "model");
                    } else {
                        Analytics.commitFail("Download", "model", String.valueOf(126),
                                "expect=" + model.getFileMd5() + "," + "actual=" + Md5.md5Hex(file), true);
                    }
                } catch (Exception e) {
                    LogUtil.logE(TAG, e.getMessage(), e);
                    try {
                        // The configured model root path is stripped from the message before
                        // reporting. An error while building this report is dropped by the nested
                        // catch.
                        Analytics.commitFail("Download", "model",
                                String.valueOf(207), StringUtil.replace(e.getMessage(),
                                        SdkContext.getInstance().getConfiguration().getModelFilePath().getAbsolutePath(), "") + ",space=" + getInternalAvailableSpace(), true);
                    } catch (Exception xe) {
                    }
                }
            }
        });
    }
}
