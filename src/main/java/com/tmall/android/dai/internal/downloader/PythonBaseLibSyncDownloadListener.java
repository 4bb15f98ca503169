/*
 * Blocking variant of the Python core library download handler. On the callback thread it extracts
 * the archive into the Python root directory, deletes it, and sets result to whether the extracted
 * core library matches the library's expected MD5. result starts false and an exception leaves it
 * unchanged, so only a verified extraction yields true.
 */
package com.tmall.android.dai.internal.downloader;

import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Util;

import java.io.File;

public class PythonBaseLibSyncDownloadListener extends SyncDownloadListener {
    public boolean result = false;
    public String TAG = "PythonBaseLibDownloadListener";
    public Config.PythonLib lib;

    public PythonBaseLibSyncDownloadListener(Config.PythonLib lib) {
        super("python_lib", lib.packageName, "");
        this.lib = lib;
    }

    /**
     * 获取结果
     * @return boolean
     */
    public boolean getResult() {
        return result;
    }

    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        LogUtil.logWAndReport(TAG, "python_core_lib文件下载失败, errorCode=" + errorCode + ", msg=" + msg + ", url=" + requestUrl);
        result = false;
        Analytics.commitFail("Download", "python",
                String.valueOf(207), "download error,code=" + errorCode + ",msg=" + msg + ",space=" + getInternalAvailableSpace(), true);
        // This is called after result and the report are set, so the waiter released by the
        // superclass reads the final value.
        super.onDownloadError(requestUrl, errorCode, msg);
    }

    @Override
    public void onDownloadFinish(String requestUrl, String filePath) {

        // Success is counted before extraction, so it reflects the download rather than the later
        // check.
        Analytics.commitSuccess("Download", "python");
        // 解压
        File file = new File(filePath);
        File corelibRootDir = FileSystem.getPythonRootDir();

        try {
            FileUtil.unzipFile(file, corelibRootDir);
            FileUtil.deleteFile(file);
            File pythonCorelib = FileSystem.getPythonCorelibRoot();
            boolean md5SameForDir = Util.isMd5SameForDir(lib.md5, pythonCorelib);
            result = false;
            LogUtil.logDAndReport(TAG, "python_core_lib 解压" + (md5SameForDir ? "成功" : "失败"));
            result = md5SameForDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached after any caught exception too, so the waiting caller is still
        // released.
        super.onDownloadFinish(requestUrl, filePath);
    }
}
