/*
 * Keeps loader settings in the private "sp_soLoader" SharedPreferences and overlays values from
 * the "so_loader_group" remote group when OrangeConfig is available. Construction clears stored
 * patch data after an app version change and registers a listener that copies changed remote keys
 * into preferences. Stored update JSON is validated, expanded into patch objects, and each patch
 * becomes a download or patch-set source that is loaded synchronously. Sources are merged by
 * library name, keeping the highest version.
 */
package com.taobao.soloader.impl.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.soloader.object.Config;
import com.taobao.soloader.object.PatchObject;

import soloader.SoLoadResult;
import soloader.SoLog;
import soloader.SoLoaderManager;
import soloader.SoMonitor;
import soloader.SoSource;
import soloader.SoUtils;
import soloader.core.source.impl.SoDownloadTask;
import soloader.core.source.impl.SoPatchSetTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfig  extends Config {

    public Application mApp = null;

    /**
     * Created lazily by ensureSp and stays null without an Application, in which case save does
     * nothing and savedValue returns the default.
     */
    public SharedPreferences mSp = null;

    public RemoteConfig(Application app) {
        if (app != null) {
            mApp = app;
            // The preferences must exist before checkLocalConfig reads and writes them.
            ensureSp();
            checkLocalConfig();

            String groupName = "so_loader_group";
            String[] names = {groupName};

            try {
                mOrangeConfig = OrangeConfig.getInstance();
                if (mOrangeConfig == null) {
                    return;
                }

                // Only updates for so_loader_group are acted on, and each key in CONFIG_KEYS is
                // compared against its stored value.
                mOrangeConfig.registerListener(names, new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String group, Map<String, String> configMap) {
                        if (groupName.equals(group)) {
                            for (String key : SoLoadResult.CONFIG_KEYS) {
                                transformRemoteConfigToLocal(key);
                            }
                        }
                    }


                }, true);

            } catch (Throwable e) {
                SoLog.logException(e);
            }
        }
    }

    /**
     * 检查版本是否更新
     */
    private void checkLocalConfig() {
        // On first run the stored version is empty, so it differs from the current version and
        // purge records the current one.
        String preVersion = savedValue("preAppVersion", "");
        if (!TextUtils.equals(preVersion,SoLoaderManager.getInstance().getVersionName())) {
            purge(preVersion);
        }
    }

    private void ensureSp() {
        if (mSp != null) {
            return;
        }

        if (mApp != null) {
            mSp = mApp.getSharedPreferences("sp_soLoader", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null when the patch is incomplete, the URL suffix is unknown, or loading leaves the
     * source not ready. A ready patch set expands to its inner tasks.
     */
    private List<SoSource> processSingleSoPatch(PatchObject patch) {
        if (!SoUtils.isPatchInfoComplete(patch)) {
            return null;
        }
        SoSource source = null;
        // A URL ending in "zip" becomes a patch set and one ending in "so" becomes a single
        // download. Any other URL is reported with the URL appended to the message.
        if (patch.downloadUrl.endsWith("zip")) {
            source = new SoPatchSetTask(patch);
        } else if (patch.downloadUrl.endsWith("so")) {
            source = new SoDownloadTask(patch);
        } else {
            SoLoadResult.ResultCode resultCode2 = SoLoadResult.INVALID_DOWNLOAD_URL.copy();
            resultCode2.message += patch.downloadUrl;
            SoMonitor.reportError(resultCode2, null);
        }
        if (source == null) {
            return null;
        }

        SoSource task = source;
        // load runs on the calling thread, so isReady is checked only after loading has finished.
        SoUtils.timeAndRun(new Runnable() {
            @Override
            public void run() {
                task.load();
            }

        },"prepareSo");
        if (!source.isReady()) {
            return null;
        }

        List<SoSource> result = new ArrayList<>();
        if (source instanceof SoPatchSetTask) {
            result.addAll(((SoPatchSetTask) source).getTasks());
        } else {
            result.add(source);
        }

        return result;
    }

    private void purge(final String preAppVersion) {
        String cacheDirPath = SoLoaderManager.getInstance().getCacheDirPath();
        // Example: a previous version "1.0" gives dir_soLoader/1.0 under the cache directory.
        final String tempDir = "dir_soLoader" + File.separator + preAppVersion;
        // These values are saved before the path check, so the new version and the cleared patch
        // data are recorded even when no cache path exists.
        save("preAppVersion",SoLoaderManager.getInstance().getVersionName());
        save("names", "");
        save("so_loader_update_data", "");

        if(TextUtils.isEmpty(cacheDirPath) || TextUtils.isEmpty(tempDir)){
            return;
        }

        SoLog.logInfo("soLoader purge " + preAppVersion);

        final File dir = new File(cacheDirPath, tempDir);
        if (dir.exists()) {
            // Deletion runs asynchronously, and construction does not wait for it.
            SoLoaderManager.getInstance().runAsync(new Runnable() {
                @Override
                public void run() {
                    SoUtils.deleteRecursively(dir);
                }
            });
        }
    }

    public OrangeConfig mOrangeConfig = null;

    /**
     * 将远端的配置数据更新到本地
     */
    private void transformRemoteConfigToLocal(String key) {
        if (mOrangeConfig == null) {
            return;
        }
        // The baseline is the stored value, or the defaultValueMap entry when nothing is stored.
        // The method does nothing when the remote value equals it.
        String defaultValue = savedValue(key, defaultValueMap.get(key).value);
        String value = mOrangeConfig.getConfig("so_loader_group", key, defaultValue);
        if (!TextUtils.equals(value, defaultValue)) {
            if ("if_has_wait_time".equals(key)) {
                // A non-numeric value is logged and falls back to 100. This key is passed to
                // updateLoadSoWaitTime rather than saved.
                long inteval = 100;
                try {
                    inteval = Long.parseLong(value);
                } catch (Throwable tr) {
                    SoLog.logException(tr);
                }

                updateLoadSoWaitTime(inteval);
            } else if("switch".equals(key)) {
                // Only a change from false to true triggers initWithCurrentApp, which runs before
                // the new value is saved.
                if ("false".equals(defaultValue) && "true".equals(value)) {
                    SoLoaderManager.getInstance().initWithCurrentApp();
                }

                SoLog.logError("soLoader set " +" switch "+value);
                save(key, value);
            } else {
                save(key, value);
            }
        }
    }


    @Override
    public String get(String key, String defaultValue) {
        // The remote value wins when OrangeConfig exists, and the stored value acts as its
        // default.
        String local = savedValue(key, defaultValue);

        return mOrangeConfig == null ? local : mOrangeConfig.getConfig("so_loader_group", key, local);
    }

    /**
     * Returns null when any check fails and an empty map for a rollback; otherwise it returns
     * sources keyed by library name. To pass, hasUpdate must be "true" and baseVersion must equal
     * the current app version.
     */
    public Map<String, SoSource> prepareSoSourceMap(JSONObject configData) {
        if (configData == null) {
            return null;
        }

        JSONObject data = configData.getJSONObject("data");
        if (data == null) {
            return null;
        }


        String hasUpdate = data.getString("hasUpdate");
        if (TextUtils.isEmpty(hasUpdate) || !"true".equals(hasUpdate)){
            return null;
        }

            JSONObject soPatch = data.getJSONObject("sopatch");
        if (soPatch == null) {
            return null;
        }

        if ("true".equals(soPatch.getString("rollback"))) {
            SoLog.logVerbose("rollback");
            return new HashMap<>();
        }

        String baseVersion = soPatch.getString("baseVersion");
        if (TextUtils.isEmpty(baseVersion) || !TextUtils.equals(baseVersion,SoLoaderManager.getInstance().getVersionName())) {
            SoLog.logVerbose("appVersion is not equal baseVersion : " + baseVersion + " currentAppVersion :" + SoLoaderManager.getInstance().getVersionName());
            return null;
        }

        JSONArray soList = soPatch.getJSONArray("solist");

        if (soList == null || soList.isEmpty()) {
            return null;
        }

        List<PatchObject> patchList = PatchObject.create(baseVersion, soList);
        if (patchList == null || patchList.isEmpty()) {
            return null;
        }

        Map<String, SoSource> result = new HashMap<>();
        for (int i = 0; i < patchList.size(); i++) {
            PatchObject patch = patchList.get(i);
            List<SoSource> sources = processSingleSoPatch(patch);

            if (sources == null) {
                continue;
            }

            for (SoSource source : sources) {

                boolean patch2 = false;
                String soName = source.getName();
                // For duplicate names the higher parsed version wins: an existing "3" beats "2",
                // but "5" replaces it. On equal versions the first source is kept.
                if (result.containsKey(soName)) {
                    SoSource old = result.get(soName);
                    if (old != null) {
                        if (SoUtils.parseLongSafe(old.getVersion()) >= SoUtils.parseLongSafe(source.getVersion())) {
                            continue;
                        } else {
                            patch2 = true;
                        }
                    } else {
                        patch2 = true;
                    }
                } else {
                    patch2 = true;
                }
                if (patch2) {
                    result.put(soName, source);
                }
            }

        }

        // The JSON and names are saved only after a full pass, so the no-argument overload can
        // rebuild the map from preferences later.
        save("so_loader_update_data", JSON.toJSONString(configData));
        save("names", SoUtils.joinSoNames(new ArrayList<>(result.keySet())));
        return result;
    }

    private Map<String, SoSource> prepareSoSourceMap(String strSoLoaderUpdateDataFromPrefrence) {
        try {
            // Parse errors, and any exception thrown while preparing sources, are logged and yield
            // null.
            JSONObject jsonObject = JSON.parseObject(strSoLoaderUpdateDataFromPrefrence);
            return prepareSoSourceMap(jsonObject);
        } catch (Throwable ex) {
            SoLog.logException(ex);
        }

        return null;
    }

    @Override
    public Map<String, SoSource> prepareSoSourceMap() {
        // Rebuilds sources from the update JSON saved by the last successful prepare.
        return prepareSoSourceMap(savedValue("so_loader_update_data",""));
    }

    @Override
    public boolean enabled() {
        return true;
    }

    /**
     * Synchronized so that saves from the constructor and the remote listener run one at a time;
     * commit writes synchronously.
     */
    @Override
    public synchronized void save(String key, String vaule) {
        ensureSp();
        if (mSp == null) {
            return;
        }
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString(key, vaule);
        edit.commit();
    }

    public String savedValue(String key, String defaultValue) {
        ensureSp();
        return mSp == null ? defaultValue: mSp.getString(key, defaultValue);
    }

    /**
     * Reads the file line by line, appending a newline to each line, and passes any non-empty text
     * to updateFromString. A missing file returns at once, and a read error is printed while the
     * text read so far is still used.
     */
    public void testConfig() {
        File file = new File("/data/local/tmp/dir_soLoader/.so_loader_test_remote.json");
        if (!file.exists()) {
            return;
        }

        StringBuilder strB = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            bufferedReader = new BufferedReader(isr);
            String mimeTypeLine = null;
            while ((mimeTypeLine = bufferedReader.readLine()) != null) {
                strB.append(mimeTypeLine).append('\n');
            }
            bufferedReader.close();
            bufferedReader = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        String strSoLoaderUpdateDataFromPrefrence = strB.toString();

        if (!TextUtils.isEmpty(strSoLoaderUpdateDataFromPrefrence)) {
            SoLoaderManager.getInstance().updateFromString(strSoLoaderUpdateDataFromPrefrence);
        }
    }

}
