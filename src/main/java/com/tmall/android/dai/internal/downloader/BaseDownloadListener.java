/*
 * Implements every DownloadListener callback by logging its arguments together with the listener
 * itself, and does nothing more. Subclasses can override only the callbacks they need and call
 * super to keep the log line. It also offers a helper that formats the free internal storage for
 * messages.
 */
package com.tmall.android.dai.internal.downloader;

import android.content.Context;
import android.text.format.Formatter;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.StatFsHelper;

import java.io.File;

public class BaseDownloadListener implements DownloadListener {

    /**
     * This is an instance field, not a constant, so each listener logs under this tag unless the
     * tag is reassigned.
     */
    public String TAG = "BaseDownloadListener";

    /**
     * Returns the free internal storage as a readable size through Android's Formatter, or an
     * empty string if the lookup or the formatting throws.
     */
    public String getInternalAvailableSpace() {
        try {
            long availableSize = StatFsHelper.getInstance().getAvailableStorageSpace(StatFsHelper.StorageType.INTERNAL);
            Context context = SdkContext.getInstance().getContext();
            return Formatter.formatFileSize(context, availableSize);
        } catch ( Exception e) {
            LogUtil.logE(TAG, e.getMessage(), e);
            return "";
        }
    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        LogUtil.logW(TAG, "onDownloadError, url=" + url + ", errorCode=" + errorCode +
                ", msg=" + errorMsg + ", " + this);

    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        // File.length() returns 0 for a path that does not exist, so a missing file is logged with
        // size 0 instead of raising an error.
        File file = new File(filePath);
        LogUtil.logD(TAG, "onDownloadFinish, url=" + url + ", filePath=" + filePath +
                ", fileSize=" + file.length() + ", " + this);
    }

    @Override
    public void onDownloadProgress(int progress) {
        LogUtil.logD(TAG, "onDownloadProgress, progress=" + progress + ", " + this);
    }

    @Override
    public void onDownloadStateChange(String url, boolean isDownloading) {
        LogUtil.logD(TAG, "onDownloadStateChange, url=" + url + ", isDownloading=" + isDownloading + ", " + this);
    }

    @Override
    public void onFinish(boolean allSuccess) {
        LogUtil.logD(TAG, "onFinish, allSuccess=" + allSuccess + ", " + this);
    }

    /**
     * Only logs. The networkLimitCallback is not invoked here.
     */
    @Override
    public void onNetworkLimit(int netType, Param downloadParam, NetworkLimitCallback networkLimitCallback) {
        LogUtil.logD(TAG, "onNetworkLimit, netType=" + netType + ", downloadParam=" + downloadParam +
                ", networkLimitCallback=" + networkLimitCallback + ", " + this);

    }
}
