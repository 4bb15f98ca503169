/*
 * Blocking counterpart of the model download handler. On a finished download it handles a zip
 * archive by extracting it beside itself, deleting it, switching to the model's Python package
 * location and optionally reloading that package; a plain file is used as is. The path is stored
 * on the model only if the MD5 check passes. All of this runs on the callback thread before the
 * superclass call at the end, so a caller waiting on the latch sees the outcome, and exceptions
 * are reported rather than rethrown.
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
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ModelSyncDownloadListener extends SyncDownloadListener{
    public static final String tag = "ModelSyncDownloadListener";
    public CountDownLatch lock = new CountDownLatch(1);
    public volatile boolean isFinish = false;
    public final DAIModel model;


    public ModelSyncDownloadListener(final DAIModel model) {
        super("model", model.getName(), model.getExtendArg1());
        this.model = model;
    }

    /**
     * 结果返回
     * @return boolean
     */
    public boolean getResult(){
        // Success is read from the model itself: this returns true once a path is set on it, and
        // this class sets one only after a passing MD5 check.
        return model.getFilePath()!=null ;
    }



    /**
     * 下载失败回调
     */
    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        // This only delegates; the superclass releases the waiter, and this class adds no logging
        // or report of its own here.
        super.onDownloadError(requestUrl,errorCode,msg);
    }


    /**
     * 下载成功回调
     * @param requestUrl requestUrl
     * @param filePath   filePath
     */
    @Override
    public void onDownloadFinish(String requestUrl, String filePath) {
        try {
            File file = null;
            // The check is case-sensitive: only names ending in lower-case .zip are extracted.
            if (filePath.endsWith(".zip")) {
                File zipFile = new File(filePath);
                FileUtil.unzipFile(zipFile, zipFile.getParentFile());
                FileUtil.deleteFile(zipFile);
                file = FileSystem.getPythonModelFilePath(model.getName());
                long reloadEnabled = SdkContext.getInstance().getModelReloadEnabled();
                if (reloadEnabled > 0) {
                    LogUtil.logD(tag, "reload module:" + model.getName());
                    AliNNPython.newAliNNPythonInstance().reloadPackage(model.getName());
                }
            } else {
                file = new File(filePath);
            }
            // file is null only if the package-location lookup returns null. The logged length
            // then comes from the already deleted archive path.
            if (file == null) {
                File oldFile = new File(filePath);
                LogUtil.logW(tag, "get file failure. filePath=" + filePath + ", fileLength=" + oldFile.length());
                Analytics.commitFail("Download", "model", String.valueOf(207),
                        "space=" + getInternalAvailableSpace() + ",file=" + filePath + ",fileLen=" + oldFile.length(), true);
            } else if (Util.isMd5SameForDir(model.getFileMd5(), file) || Util.isMd5Same(model.getFileMd5(), file)) {
                model.setFilePath(file.getAbsolutePath());
                Analytics.commitSuccess("Download", "model");
            } else {
                Analytics.commitFail("Download", "model", String.valueOf(126),
                        "expect=" + model.getFileMd5() + "," + "actual=" + Md5.md5Hex(file), true);
            }
        } catch (Exception e) {
            LogUtil.logE(tag, e.getMessage(), e);
            // The nested catch drops any error raised while building this report, so
            // super.onDownloadFinish below still runs.
            try {
                Analytics.commitFail("Download", "model",
                        String.valueOf(207), StringUtil.replace(e.getMessage(),
                                SdkContext.getInstance().getConfiguration().getModelFilePath().getAbsolutePath(), "")
                                + ",space=" + getInternalAvailableSpace(), true);
            } catch (Exception xe) {
            }
        }
        // This call must stay after the work above so that the latch releases only once the model
        // path is settled.
        super.onDownloadFinish(requestUrl,filePath);
    }

}
