/*
 * Prepares a model's resource files on disk and checks them. It validates each resource's URL and
 * MD5, unpacks downloaded or older local zips whose MD5 matches into the resource directory, then
 * hands off to the downloader for a synchronous fetch. A static check compares every unpacked
 * entry file against its expected MD5. A cleanup pass deletes model folders whose last access
 * time, kept in a private SharedPreferences file keyed by absolute path, is older than a given
 * number of days.
 */
package com.tmall.android.dai.internal.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tmall.android.dai.WalleSharedKVStore;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.downloader.Downloader;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ModelResourceManager {

    public static final String TAG = "ModelResourceManager";

    /**
     * Same text as the SharedPreferences file name that getFileAccessTime and setFileAccess use
     * literally.
     */
    public static final String WALLE_FA = "WALLE_FA";

    public DAIModel mModel;

    public ModelResourceManager(DAIModel mModel) {
        this.mModel = mModel;
    }

    /**
     * check current model para, fileurl and fileMd5 isNotEmpty default true
     */
    public boolean prepareResource() {

        List<DAIModelResource> resources = mModel.getResource();
        // A model with no resource list needs nothing prepared, so it counts as success; an empty
        // but present list is treated as a configuration error below.
        if (resources == null) {
            return true;
        }
        if (resources.size() == 0) {
            LogUtil.logE(TAG, "Parameter error, resource=null " + mModel.getName());
            return false;
        }

        // Every resource is validated before any file is touched, so one bad entry stops the whole
        // preparation with nothing unpacked.
        for (DAIModelResource resource : resources) {
            if (TextUtils.isEmpty(resource.getFileUrl()) ||
                    TextUtils.isEmpty(resource.getFileMd5())) {
                LogUtil.logE(TAG, "Parameter error, fileUrl=" + resource.getFileUrl()
                        + ", fileMd5=" + resource.getFileMd5());
                return false;
            }
        }

        // Counts zips unpacked without error; the count decides below whether the older
        // single-file fallback is tried.
        int unzipped = 0;
        for (DAIModelResource resource : resources) {
            File resourceZip = FileSystem.getLatestModelResourceZipFile(resource);
            if (resourceZip != null && resourceZip.exists()) {
                // Only a zip whose MD5 matches is unpacked; an unpack failure is swallowed and
                // just leaves the count unchanged.
                if (Util.isMd5Same(resource.getFileMd5(), resourceZip)) {
                    try {
                        FileUtil.unzipCopyToResDir(mModel, resourceZip, resource);
                        unzipped++;
                    } catch (Throwable t) {
                    }
                }
                // The zip is deleted whether or not it matched or unpacked, so each downloaded
                // archive is used at most once.
                resourceZip.delete();
            }
        }
        File latestModelResourceFile = FileSystem.getHistoryLatestModelResourceFilePath(mModel.getName());//老的在线文件，需要处理
        File localModelResourceFile = FileSystem.getHistoryModelResourceZipFile(mModel.getName());//本地文件
        // The older online file is used only for a single-resource model whose latest zip was not
        // unpacked. For example, two resources with one unpacked skip this branch and fall through
        // to the local zip branch. resources.get(0) cannot fail here because the list was checked
        // to be non-empty.
        if (unzipped < resources.size() && resources.size() == 1 && latestModelResourceFile != null && latestModelResourceFile.exists()) {
            if (Util.isMd5Same(resources.get(0).getFileMd5(), latestModelResourceFile)) {
                try {
                    //如有的那么处理之
                    FileUtil.unzipCopyToResDir(mModel, latestModelResourceFile, resources.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //无论对还是错，都删除这样的老资源文件
            latestModelResourceFile.delete();
        } else {
            // Also reached when the latest zip was unpacked, so a matching local zip is unpacked
            // again on top of it, and the local zip is deleted either way.
            if (localModelResourceFile != null && localModelResourceFile.exists()) {
                if (Util.isMd5Same(resources.get(0).getFileMd5(), localModelResourceFile)) {
                    try {
                        //所有本地配置的都使用老的处理
                        FileUtil.unzipCopyToResDir(mModel, localModelResourceFile, resources.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //无论对还是错，都删除这样的老资源文件
                localModelResourceFile.delete();
            }
        }


        // The method's result is the downloader's result; the unpacking above only affects what is
        // already on disk.
        return Downloader.getInstance().syncDownloadModelResourceFile(mModel, true, true);
    }

    /**
     * Returns true only when every resource has a non-empty URL and MD5 and each of its entry
     * files exists with the expected MD5. A null list also returns true, and an empty list returns
     * true because zero matched equals zero resources.
     */
    public static boolean checkModelResourceFile(DAIModel model) {
        List<DAIModelResource> resources = model.getResource();
        if (resources != null) {
            int matched = 0;
            for (DAIModelResource resource : resources) {
                if (TextUtils.isEmpty(resource.getFileUrl()) ||
                        TextUtils.isEmpty(resource.getFileMd5())) {
                    LogUtil.logE(TAG, "Parameter error, fileUrl=" + resource.getFileUrl()
                            + ", fileMd5=" + resource.getFileMd5());
                    // Breaking leaves matched below the list size, so the method returns false.
                    break;
                }
                Map<String, String> entryMd5s = resource.getEntryMd5s();
                // A resource without an entry map is skipped without being counted, which makes
                // the final comparison return false.
                if (entryMd5s == null) {
                    continue;
                }
                int entryMatched = 0;
                for (Map.Entry<String, String> entry : entryMd5s.entrySet()) {
                    String entryName = entry.getKey();
                    String entryMd5 = entry.getValue();
                    File file = FileSystem.getModelResourceFile(entryName, entryMd5);
                    // Stops at the first missing or mismatched entry, so entryMatched stays below
                    // the map size.
                    if (file != null && file.exists() && Util.isMd5Same(entryMd5, file)) {
                        entryMatched++;
                    } else {
                        //只要有一个文件不是最新的就需要重现下载
                        break;
                    }
                }
                // if the entry zip is different from the given, just break
                if (entryMatched != entryMd5s.size()) {
                    break;
                }
                matched++;
            }
            //只有所有的都对，才认为目前的模型是对的，如果有任何一个不一致，就认为不一致
            return matched == resources.size();
        }
        // is ok
        return true;
    }

    public void handleModelUpdated() {

    }

    /**
     * 清理不常用的模型资源
     */
    public static void clearHistoryResource(int expireDays) {
        // Walks two levels below the resource root: each top-level folder holds per-model folders,
        // and access times are looked up by each model folder's absolute path.
        File rootDir = FileSystem.getNewResourceFileRoot();
        File[] resRootDirs = rootDir.listFiles();
        long now = System.currentTimeMillis();
        if (resRootDirs != null) {
            for (File resRootDir : resRootDirs) {
                if (resRootDir.isDirectory()) {
                    File[] modelDirs = resRootDir.listFiles();
                    if (modelDirs != null) {
                        for (File modelDir : modelDirs) {
                            String path = modelDir.getAbsolutePath();
                            long fa = getFileAccessTime(path);
                            // Folders with no recorded time (-1) are kept. The day count is
                            // widened to long before multiplying, so 7 days gives a limit of
                            // 604,800,000 ms without int overflow.
                            if (fa != -1 && (now - fa > expireDays * 1000L * 60 * 60 * 24 * 1)) {
                                LogUtil.logD(TAG, "delete old res file :" + modelDir.getAbsolutePath());
                                //过期了都可以直接删除
                                boolean deleted = FileUtil.deleteFile(modelDir);
                                // File.delete on a directory only succeeds when it is empty, so
                                // the parent folder goes away only after its last model folder is
                                // gone.
                                resRootDir.delete();
                                //同时，也要删除对应的修改时间
                                if (deleted) {
                                    // The stored time is dropped only when the folder was really
                                    // deleted, so a failed delete is tried again on a later run.
                                    setFileAccess(path, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 both when no context is available and when the path has no stored time.
     */
    public static long getFileAccessTime(String path) {
        Context context = SdkContext.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("WALLE_FA", Context.MODE_PRIVATE);
            return sp.getLong(path, -1);
        }
        return -1;
    }

    /**
     * A null timestamp removes the path's entry instead of storing a value; apply writes to disk
     * asynchronously.
     */
    public static void setFileAccess(String path, Long ts) {
        Context context = SdkContext.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("WALLE_FA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                if (ts != null) {
                    editor.putLong(path, ts.longValue());
                } else {
                    editor.remove(path);
                }
                editor.apply();
            }
        }
    }

    /**
     * Copies each entry's version string into the shared key-value store under the entry name and
     * the field "version", then logs the value read back; a null version map does nothing.
     */
    public static void updateModelVersionToCache(DAIModelResource resource) {
        Map<String, String> manifestMap = resource.getEntryVersions();
        if (manifestMap == null) {
            return;
        }
        for (Map.Entry<String, String> entryVersion : manifestMap.entrySet()) {
            String entryName = entryVersion.getKey();
            WalleSharedKVStore.put(entryName, "version", manifestMap.get(entryName));
            LogUtil.logDAndReport(TAG, "updateModelVersionToCache" + " value" + WalleSharedKVStore.getValue(entryName, "version"));
        }
    }


}
