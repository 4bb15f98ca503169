/*
 * Handles an asynchronous download of the Python core library archive and sets the SDK's Python
 * loader state from the result. A download error sets the loader flag false. A finished download
 * is counted as a success at once; a background task then extracts the archive into the Python
 * root directory, deletes it and compares the extracted core library directory against the
 * library's expected MD5. Only a match calls PythonLoader.setupPythonLoaded; a mismatch or any
 * exception sets the flag false.
 */
package com.tmall.android.dai.internal.downloader;

import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.internal.utlink.PythonLoader;

import java.io.File;

public class PythonBaseLibDownloadListener extends DownloadMonitorListener {
    public String TAG = "PythonBaseLibDownloadListener";
    public Config.PythonLib lib;

    public PythonBaseLibDownloadListener(Config.PythonLib lib) {
        super("python_lib", lib.packageName, "");
        this.lib = lib;
    }

    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        super.onDownloadError(requestUrl, errorCode, msg);
        LogUtil.logWAndReport(TAG, "python_core_lib文件下载失败, errorCode=" + errorCode + ", msg=" + msg + ", url=" + requestUrl);
        SdkContext.getInstance().setPythonLoader(false);
        Analytics.commitFail("Download", "python",
                String.valueOf(207), "download error,code=" + errorCode + ",msg=" + msg + ",space=" + getInternalAvailableSpace(), true);
    }

    @Override
    public void onDownloadFinish(String requestUrl, final String filePath) {
        super.onDownloadFinish(requestUrl, filePath);
        // The success report is sent before extraction and verification, so it counts the download
        // alone even if the later check fails.
        Analytics.commitSuccess("Download", "python");
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                // 解压
                File file = new File(filePath);
                File corelibRootDir = FileSystem.getPythonRootDir();
                try {
                    FileUtil.unzipFile(file, corelibRootDir);
                    FileUtil.deleteFile(file);
                    File pythonCorelib = FileSystem.getPythonCorelibRoot();
                    boolean md5SameForDir = Util.isMd5SameForDir(lib.md5, pythonCorelib);
                    LogUtil.logDAndReport(TAG, "python_core_lib 解压" + (md5SameForDir ? "成功" : "失败"));
                    if (md5SameForDir) {
                        PythonLoader.setupPythonLoaded();
                    } else {
                        SdkContext.getInstance().setPythonLoader(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the archive is removed if it is still there, and the loader flag
                    // is set false.
                    file.delete();
                    SdkContext.getInstance().setPythonLoader(false);
                }
            }
        });
    }
}
