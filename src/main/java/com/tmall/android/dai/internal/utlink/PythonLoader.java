package com.tmall.android.dai.internal.utlink;

import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.downloader.Downloader;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;

/**
 * Brings in the Python core library that the config names: uses the unpacked copy when its MD5
 * matches, else downloads and unpacks it (PythonBaseLibSyncDownloadListener), then marks Python
 * loaded.
 */
public class PythonLoader {

    public static final String TAG = "PythonLoader";

    /**
     * Called by name from ConfigServiceImpl.
     */
    public static void downloadPythonBaseLibAndLoader(final Config.PythonLib lib) {
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                if (Util.isMd5SameForDir(lib.md5, FileSystem.getPythonCorelibRoot())) {
                    setupPythonLoaded();
                    return;
                }
                boolean ok = Downloader.getInstance().syncDownloadPythonBaseLibFile(lib,
                        FileSystem.getPythonRootDir().getAbsolutePath(), lib.packageName + ".zip");
                LogUtil.logDAndReport(TAG, "python_core_lib download " + ok);
            }
        });
    }

    public static void setupPythonLoaded() {
        SdkContext.getInstance().setPythonLoader(true);
        LogUtil.logDAndReport(TAG, "python_core_lib loaded");
    }
}
