/*
 * Wraps the com.taobao.downloader library in a lazily created singleton that configures the
 * library on first use. It builds single-item download requests for model files, model resource
 * packages and Python libraries. The asynchronous download returns the library's request id, or -1
 * when required inputs are empty. The sync variants start the same kind of request with a
 * listener, block on its waitToFinish and then return its result. Before that they check local
 * files, a remote download switch and network limits. Resource downloads lock on the interned URL
 * string, so threads fetching the same URL go one at a time.
 */
package com.tmall.android.dai.internal.downloader;

import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.resource.ModelResourceManager;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.NetworkUtil;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Downloader {

    public static final String TAG = "Downloader";

    /**
     * Public and mutable; getInstance is the only place that assigns it.
     */
    public static Downloader instance = null;

    /**
     * Get an instance of Downloader.
     *
     * @return instance of Downloader
     */
    public static synchronized Downloader getInstance() {
        // Setup runs once inside the synchronized method. The library is initialized with the SDK
        // context, a DownloaderMonitor is installed only if no monitor is set yet, and debug
        // logging follows the SDK's debug mode.
        if (instance == null) {
            instance = new Downloader();
            com.taobao.downloader.Downloader.init(SdkContext.getInstance().getContext());
            Configuration.sContext = SdkContext.getInstance().getContext();
            if (Configuration.monitor == null) {
                Configuration.monitor = new DownloaderMonitor();
            }
            Configuration.logDebugEnabled = SdkContext.getInstance().isDebugMode();
        }
        return instance;
    }

    /**
     * Cancel download.
     */
    public void cancel(int requestId) {
        com.taobao.downloader.Downloader.getInstance().cancel(requestId);
    }

    /**
     * Download a file.
     *
     * @param url          Download address.
     * @param md5          MD5 verification of the file.
     * @param saveDirPath  local save directory
     * @param name         file name
     * @param listener     download listener
     *
     * @return request id.
     */
    public int downloadFile(String url, String md5, String saveDirPath, String name, DownloadListener listener) {

        // An empty URL or directory returns -1 without calling the library. The sync callers use
        // -1 to mean that no request was started.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (TextUtils.isEmpty(saveDirPath)) {
            return -1;
        }

        DownloadRequest request = getDownloadRequest(url, md5, saveDirPath, name);
        return com.taobao.downloader.Downloader.getInstance().download(request, listener);
    }

    /**
     * Download predictive models.
     *
     * @param model model
     * @param checkFile File exists to download or not
     *
     * @return request id.
     */
    public int downloadModelFile(DAIModel model, boolean checkFile) {
        // Requires a URL, an MD5 and a name; if any is empty the method returns -1. When checkFile
        // is set, an existing model file returns 0 without downloading.
        if (TextUtils.isEmpty(model.getFileUrl()) || TextUtils.isEmpty(model.getFileMd5()) || TextUtils.isEmpty(model.getName())) {
            return -1;
        }

        File file = FileSystem.getModelFile(model);

        if (checkFile && file != null && file.exists()) {
            LogUtil.logDAndReport(TAG, "模型文件已存在, 模型名称=" + model.getName() + ", MD5=" + model.getFileMd5() + ", 本地路径=" + file);
            return 0;
        }

        try {
            // Removes the old model file before fetching a new one. Any failure to delete is
            // ignored.
            FileUtil.deleteFile(file);
        } catch (Exception e) {
        }

        LogUtil.logModelAndReport(model.getName(), "开始下载模型文件, MD5=" + model.getFileMd5());
        String fileStorePath = FileSystem.getPythonModelFilePath(model.getName()).getParent();
        // Passes a null MD5 and no item name. The file is saved in the parent directory of the
        // Python model path, and ModelDownloadListener handles completion.
        return downloadFile(model.getFileUrl(), null, fileStorePath, null, new ModelDownloadListener(model));
    }

    /**
     * Resume download.
     */
    public void resume(int requestId) {
        com.taobao.downloader.Downloader.getInstance().resume(requestId);
    }

    /**
     * Suspend download.
     */
    public void suspend(int requestId) {
        com.taobao.downloader.Downloader.getInstance().suspend(requestId);
    }

    /**
     * Download predictive models (synchronization)
     *
     * @param model model
     * @param checkFile File exists to download or not
     * @param modelRM model resource manager
     *
     * @return Downloading modeling results are successful or not
     */
    public boolean syncDownloadModelFile(DAIModel model, boolean checkFile, ModelResourceManager modelRM) {
        // The local-file check comes before argument validation, unlike in downloadModelFile. So
        // an existing file returns true even when the URL or MD5 is empty.
        File file = FileSystem.getModelFile(model);

        if (checkFile && file != null && file.exists()) {
            LogUtil.logDAndReport(TAG, "模型文件已存在, 模型名称=" + model.getName() + ", MD5=" + model.getFileMd5() + ", 本地路径=" + file);
            return true;
        }

        if (TextUtils.isEmpty(model.getFileUrl()) || TextUtils.isEmpty(model.getFileMd5()) || TextUtils.isEmpty(model.getName())) {
            return false;
        }

        // A closed download switch, like the network limit further down, returns false without
        // starting any request.
        if (!OrangeSwitchManager.getInstance().isDownloadEnable() ) {
            LogUtil.logEAndReport(TAG, "download is closed, will not download model file: " + model.getName() );
            return false;
        }

        try {
            // file is now the Python model path, not the model file checked above. Any old file at
            // that path is deleted before the download.
            file = FileSystem.getPythonModelFilePath(model.getName());
            //try to delete old file, no need check result
            if (file != null && file.exists()) {
                FileUtil.deleteFile(file);
            }
        } catch (Exception e) {
        }

        if (NetworkUtil.isLimit()) {
            LogUtil.logModelAndReport(model.getName(), "网络限制,模型下载受限");
            return false;
        }

        LogUtil.logModelAndReport(model.getName(), "开始下载模型文件, MD5=" + model.getFileMd5());
        String fileStorePath = FileSystem.getPythonModelFilePath(model.getName()).getParent();
        ModelSyncDownloadListener listener = new ModelSyncDownloadListener(model);
        int requestId = downloadFile(model.getFileUrl(), null, fileStorePath, null, listener);
        // handleModelUpdated is called right after the request is submitted, before the wait, and
        // also when downloadFile returned -1.
        if (modelRM != null) {
            modelRM.handleModelUpdated();
        }
        // Blocks the calling thread until the listener signals completion. A -1 request id skips
        // the wait and returns false.
        if (requestId != -1) {
            listener.waitToFinish();
            return listener.getResult();
        }
        return false;
    }

    /**
     * Download model resource file (synchronization)
     *
     * @param model model
     * @param checkFile File exists to download or not
     * @param forceCheck not used
     *
     * @return  download model resource successful or not
     */
    public boolean syncDownloadModelResourceFile(DAIModel model, boolean checkFile, boolean forceCheck) {
        // Returns true at once when the model's resources were already verified. That flag is set
        // only at the end of this method, once every resource has passed.
        if (model.getResource() == null) {
            LogUtil.logE(TAG, "Parameter error, resource=null " + model.getName());
            return false;
        }

        if (model.isModelResCheck()) {
            return true;
        }

        List<DAIModelResource> resources = model.getResource();

        // When checkFile is false the method always returns false, so files are verified or
        // fetched only when checking is requested. forceCheck is never read.
        if (resources == null || checkFile == false) {
            return false;
        }

        // num counts the resources that are either present and matching locally or were downloaded
        // successfully.
        int num = 0;
        for (DAIModelResource resource : resources) {
            // An empty URL or MD5 on any resource ends the whole check with false.
            if (TextUtils.isEmpty(resource.getFileUrl()) || TextUtils.isEmpty(resource.getFileMd5())) {
                LogUtil.logE(TAG, "Parameter error, fileUrl=" + resource.getFileUrl() + ", fileMd5=" + resource.getFileMd5());
                return false;
            }
            LogUtil.logD(TAG, " befor synchronized thread:" + Thread.currentThread().getName());
            // Locking on the interned URL makes threads that want the same URL wait for each
            // other. One thread downloads, and the others then re-check the files on disk.
            synchronized (resource.getFileUrl().intern()) {
                LogUtil.logD(TAG, " get.. synchronized thread:" + Thread.currentThread().getName());
                File file = null;
                Map<String, String> entryMd5s = resource.getEntryMd5s();
                // A null entry map leaves this resource uncounted, so the call ends up returning
                // false.
                if (entryMd5s != null) {
                    int matchNum = 0;
                    // Each entry maps a file name to its expected MD5. The scan stops at the first
                    // missing or mismatched file, and each file matched before that gets its
                    // access time updated.
                    for (Map.Entry<String, String> entry : entryMd5s.entrySet()) {
                        String fileName = entry.getKey();
                        String md5 = entry.getValue();
                        file = FileSystem.getModelResourceFile(fileName, md5);
                        if (file != null && file.exists() && Util.isMd5Same(md5, file)) {
                            ModelResourceManager.setFileAccess(file.getAbsolutePath(), System.currentTimeMillis());
                            matchNum++;
                        } else {
                            break;
                        }
                    }

                    // Any mismatch downloads the whole resource package again into the new
                    // resource root, using its MD5 as the file name.
                    if (matchNum != entryMd5s.size()) {
                        if (!OrangeSwitchManager.getInstance().isDownloadEnable() ) {
                            LogUtil.logEAndReport(TAG, "download is closed, will not download resource files: " + model.getName() );
                            // This break exits the resource loop as well as the synchronized
                            // block. The remaining resources are not examined, and because this
                            // resource is uncounted the call returns false.
                            break;
                        }

                        boolean isLimit = NetworkUtil.isLimit();
                        if (isLimit) {
                            break;
                        }
                        LogUtil.logD(TAG, " get.. synchronized thread:" + Thread.currentThread().getName() + " start to downlownload");
                        ModelResourceFileSyncDownloadListener listener = new ModelResourceFileSyncDownloadListener(model, resource, true);
                        int requestId = downloadFile(resource.getFileUrl(), resource.getFileMd5(),
                                FileSystem.getNewResourceFileRoot().getAbsolutePath(), resource.getFileMd5(), listener);
                        // The wait happens only if the request started. With -1, the listener's
                        // result is read without waiting.
                        if (requestId != -1) {
                            listener.waitToFinish();
                        }
                        boolean ret = listener.getResult();
                        LogUtil.logD(TAG, " get.. synchronized thread:" + Thread.currentThread().getName() + " start to download..." + resource.getFileUrl() + " ret:" + ret );
                        if (ret) {
                            ModelResourceManager.updateModelVersionToCache(resource);
                            num++;
                        }
                    } else {
                        ModelResourceManager.updateModelVersionToCache(resource);
                        num++;
                    }
                }
            }
            LogUtil.logD(TAG, " after synchronized thread:" + Thread.currentThread().getName());
        }

        // If all 3 of 3 resources pass, the flag is set and later calls return early. If only 2 of
        // 3 pass, the method returns false and the next call checks everything again.
        if (num == resources.size()) {
            model.setModelResCheck(true);
            return true;
        }

        return false;
    }

    /**
     * Download Python library(synchronization)
     *
     * @param pythonLib python library to download
     * @param saveDirPath local save directory
     * @param name name
     *
     * @return download successful or not
     */
    public boolean syncDownloadPythonBaseLibFile(Config.PythonLib pythonLib, String saveDirPath, String name) {
        // Requires a URL, an MD5 and a name; if any is empty the method logs an error and returns
        // false.
        if (TextUtils.isEmpty(pythonLib.fileUrl) || TextUtils.isEmpty(pythonLib.fileMd5) || TextUtils.isEmpty(name)) {
            LogUtil.logE(TAG, "Parameter error, fileUrl=" + pythonLib.fileUrl + ", fileMd5=" + pythonLib.fileMd5 + ", fileName=" + name);
            return false;
        }

        if (!OrangeSwitchManager.getInstance().isDownloadEnable() ) {
            LogUtil.logEAndReport(TAG, "download is closed, will not download python base lib." );
            return false;
        }

        LogUtil.logDAndReport(TAG, "开始下载Python库。" + " fileName=" + name + ", fileMd5=" + pythonLib.fileMd5);

        PythonBaseLibSyncDownloadListener listener = new PythonBaseLibSyncDownloadListener(pythonLib);
        // Unlike the model file download, this passes both the MD5 and the file name to the
        // library.
        int requestId = downloadFile(pythonLib.fileUrl, pythonLib.fileMd5, saveDirPath, name, listener);
        if (requestId != -1) {
            listener.waitToFinish();
        }
        return listener.getResult();
    }

    /**
     * Each request holds exactly one item. The strategy 0, network 7, biz id DAI and disabled
     * notification UI are the same for every download made through this class.
     */
    private DownloadRequest getDownloadRequest(String url, String md5, String saveDirPath, String name) {
        DownloadRequest request = new DownloadRequest();
        request.downloadList = new ArrayList<>();
        Item item = new Item();
        item.url = url;
        item.md5 = md5;
        item.name = name;
        request.downloadList.add(item);

        Param param = new Param();
        param.fileStorePath = saveDirPath;
        param.downloadStrategy = 0;
        param.network = 7;
        param.bizId = "DAI";
        request.downloadParam = param;
        param.notificationUI = false;
        return request;
    }
}
