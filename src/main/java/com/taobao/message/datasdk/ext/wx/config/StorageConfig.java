/*
 * Builds and caches the directory paths the SDK uses for files, logs, images and expressions, each
 * derived lazily from the package name, the app's external files directory or its internal files
 * directory. There are two families of paths. Some sit under rootPath, which is external storage
 * plus the package name. Others sit under basePath, which is the app's external files directory
 * plus /WXOPENIM. Each getter fills its static field when that field is null or empty and returns
 * the cached string afterwards, so a public field assigned beforehand overrides the default. Only
 * getFilePath and getLogPath create their directories.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.os.Environment;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.R;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;

import java.io.File;

public class StorageConfig {
    /**
     * Evaluated once at class initialisation; every path under getRootPath depends on it.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Unlike the other paths, only null counts as unset here, so an empty string assigned from
     * outside is returned as is.
     */
    public static String sLogFilePath;
    public static String packageName;
    /**
     * Each of these is filled by its getter; null or empty means not yet computed.
     */
    public static String rootPath = null;
    public static String basePath = null;
    public static String filePath = null;
    public static String smileyPath = null;
    public static String thumbRootPath = null;
    public static String debugLogcatPath = null;
    public static String releaseLogcatPath = null;
    public static String crashPath = null;
    public static String heapPath = null;
    public static String monitorPath = null;
    public static String headPath = null;
    public static String tcmsLogPath = null;
    public static String patchPath = null;
    public static String expressionPath = null;
    public static String customExpressionPath = null;

    /**
     * With package com.example.app this yields ROOT/com.example.app/expression/custom, built
     * through getExpressionPath and getRootPath.
     */
    public static String getCustomExpressionPath() {
        if (TextUtils.isEmpty(customExpressionPath)) {
            customExpressionPath = getExpressionPath() + "/custom";
        }
        return customExpressionPath;
    }

    public static String getExpressionPath() {
        if (TextUtils.isEmpty(expressionPath)) {
            expressionPath = getRootPath() + "/expression";
        }
        return expressionPath;
    }

    /**
     * Example: ROOT plus package com.example.app gives ROOT/com.example.app.
     */
    public static String getRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = ROOT + "/" + getPackageName();
        }
        return rootPath;
    }

    /**
     * The first call needs SysUtil's application object to be available.
     */
    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = SysUtil.getApplication().getPackageName();
        }
        return packageName;
    }

    public static String getPatchPath() {
        if (TextUtils.isEmpty(patchPath)) {
            patchPath = getRootPath() + "/patch";
        }
        return patchPath;

    }

    /**
     * Unlike rootPath, this lives in the app-specific external directory returned by
     * getExternalFilesDir(null).
     */
    public static String getBasePath() {
        if (TextUtils.isEmpty(basePath)) {
            basePath = SysUtil.getApplication().getExternalFilesDir(null) + "/WXOPENIM";
        }
        return basePath;

    }

    /**
     * Existence is checked and mkdirs called on every call, not only when the path is first
     * computed, so a deleted directory is recreated, including one set through setFilePath.
     */
    public static String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = getBasePath() + "/file";
        }
        File es = new File(filePath);
        if (!es.exists()) {
            es.mkdirs();
        }
        return filePath;
    }

    /**
     * Assigning null or an empty string makes the next getFilePath fall back to the default under
     * basePath.
     */
    public static void setFilePath(String filePath) {
        StorageConfig.filePath = filePath;
    }

    public static String getHeadPath() {
        if (TextUtils.isEmpty(headPath)) {
            headPath = getRootPath() + "/head";
        }
        return headPath;

    }

    public static String getSmileyPath() {
        if (TextUtils.isEmpty(smileyPath)) {
            smileyPath = getBasePath() + "/smiley";
        }
        return smileyPath;
    }

    public static String getThumbRootPath() {
        if (TextUtils.isEmpty(thumbRootPath)) {
            // The last segment comes from a string resource, so it follows the resources the app
            // resolves at that moment.
            thumbRootPath = getRootPath() + File.separator + SysUtil.getApplication().getString(R.string.aliyw_chat_album);
        }
        return thumbRootPath;
    }

    /**
     * Uses the internal files directory and, like the debug and tcms log paths, ends with a slash.
     */
    public static String getReleaseLogcatPath() {
        if (TextUtils.isEmpty(releaseLogcatPath)) {
            releaseLogcatPath = SysUtil.getApplication().getFilesDir().getPath() + "/wxlog/";
        }
        return releaseLogcatPath;
    }

    public static String getDebugLogcatPath() {
        if (TextUtils.isEmpty(debugLogcatPath)) {
            debugLogcatPath = getBasePath()+ "/wxlog/";
        }
        return debugLogcatPath;
    }

    /**
     * 获取Log路径，调试模式下如果sd卡可用，则返回SD卡上的路径，否则返回私有目录
     */
    public static String getLogPath() {
        //已缓存或外部指定的路径直接返回
        if (null != sLogFilePath) {
            return sLogFilePath;
        }

        String logPath;
        // In debug builds the log goes under basePath unless the SD card is unavailable and
        // external storage is removable, in which case the internal release path is used; release
        // builds always use the internal path.
        if (SysUtil.isDebug()) {
            if ((!WxFileUtil.isSdCardAvailable()) && Environment.isExternalStorageRemovable()) {
                logPath = getReleaseLogcatPath();
            } else {
                logPath = getDebugLogcatPath();
            }
        } else {
            logPath = getReleaseLogcatPath();
        }

        // The directory is created only on the first successful call, since later calls return the
        // cached sLogFilePath before reaching this point.
        File file = new File(logPath);
        if(!file.exists()){
            file.mkdirs();
        }
        sLogFilePath = logPath;
        return logPath;
    }

    public static String getCrashPath() {
        if (TextUtils.isEmpty(crashPath)) {
            crashPath = getBasePath() + "/crash";
        }
        return crashPath;

    }

    public static String getHeapPath() {
        if (TextUtils.isEmpty(heapPath)) {
            heapPath = getBasePath() + "/heap";
        }
        return heapPath;

    }

    public static String getMonitorPath() {
        if (TextUtils.isEmpty(monitorPath)) {
            monitorPath = getBasePath() + "/monitor";
        }
        return monitorPath;

    }

    public static String getTcmsLogPath() {
        if (TextUtils.isEmpty(tcmsLogPath)) {
            tcmsLogPath = getBasePath() + "/tcmslog/";
        }
        return tcmsLogPath;

    }
}
