/*
 * Coordinates native library loading for the app through a lazily created singleton that holds the
 * Application, resolves cache and output directories, and runs config work on one background
 * thread. init stores the app and queues loadConfigs, then, if the "switch" value is true,
 * applySoSourceMap, which fills soSourceMap and enabledSoList from the active config. The local
 * config is active only when it exists and reports enabled; otherwise the remote config is used.
 * Later updates arrive through updateFromString or updateFromJson and are queued on the same
 * executor, so they run after init's task in submission order.
 */
package soloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.impl.config.LocalConfig;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoLoaderManager {
    public static SoLoaderManager instance;
    /**
     * Static cache of the app's debuggable flag, computed on the first isDebuggable call made
     * while an app is set.
     */
    public static Boolean debuggable;

    //应用上下文
    public Application app;
    //so文件输出根目录路径
    public String cacheDirPath = null;
    //当前app版本
    public String versionName = null;
    //so输出目录
    public String soDirPath = null;
    //当前待加载的so
    public final ConcurrentHashMap<String, SoSource> soSourceMap = new ConcurrentHashMap<>();
    /**
     * Names of libraries taken as enabled: seeded from the active config's lastEnableSo in
     * loadConfigs, then rebuilt with exactly soSourceMap's keys by replaceSoSourceMap.
     */
    public final List<String> enabledSoList = new ArrayList<>();
    public LocalConfig localConfig;
    public RemoteConfig remoteConfig;
    /**
     * One worker thread, so init's config loading and later updates never overlap and run in the
     * order they were submitted.
     */
    public final ExecutorService executor;

    public SoLoaderManager() {
        // Observer lists are created but not kept
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Builds <cacheDir>/dir_soLoader/<versionName>/<abi> once and caches it in soDirPath, e.g.
     * cache "/data/user/0/pkg/cache", version "2.1" and ABI "arm64-v8a" give
     * ".../cache/dir_soLoader/2.1/arm64-v8a"; returns null when no cache dir is known, the
     * directory can't be created, or anything throws.
     */
    public String getSoDir() {
        try {
            String cacheDirPath = getCacheDirPath();
            if (TextUtils.isEmpty(cacheDirPath)) {
                return null;
            }
            if (TextUtils.isEmpty(soDirPath) && !TextUtils.isEmpty(cacheDirPath)) {
                String innerPath = "dir_soLoader" + File.separator + getVersionName() + File.separator + SoUtils.getCpuAbi();
                File soDir = new File(cacheDirPath, innerPath);
                if (SoUtils.ensureDir(soDir)) {
                    soDirPath = soDir.getAbsolutePath();
                }
                else {
                    return null;
                }
            }
            return soDirPath;
        }
        catch (Throwable t) {
            return null;
        }
    }

    public String getTmpSoDir() {
        // Fixed per-ABI location outside the app's own storage and independent of the app version;
        // it shares its root with the local properties file read in loadConfigs.
        File soDir = new File("/data/local/tmp/dir_soLoader", SoUtils.getCpuAbi());
        if (SoUtils.ensureDir(soDir)) {
            return soDir.getAbsolutePath();
        }
        else {
            return null;
        }
    }

    /**
     * Resolved from app.getCacheDir() on the first call made with an app, then cached; returns
     * null before an app is set and "" if the lookup throws, so callers test the result with
     * TextUtils.isEmpty.
     */
    public String getCacheDirPath() {
        try {
            if (TextUtils.isEmpty(cacheDirPath) && app != null) {
                File externalFilesDir = app.getCacheDir();
                if (externalFilesDir != null) {
                    this.cacheDirPath = externalFilesDir.getAbsolutePath();
                }
            }
            return cacheDirPath;
        }
        catch (Throwable t) {
            return "";
        }
    }

    /**
     * Null runnables are dropped; all others share the single thread used for config work.
     */
    public void runAsync(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    public Application getApp() {
        return app;
    }

    public final void applySoSourceMap() {
        // Picks the config by the same rule as shouldUseRemoteConfig, so it must run after
        // loadConfigs has created remoteConfig.
        Map<String, SoSource> sourceMap = (shouldUseRemoteConfig() ? remoteConfig : localConfig).prepareSoSourceMap();
        replaceSoSourceMap(sourceMap);
    }

    /**
     * Unlike getSoDir, this uses the given versionCode and creates the final fileName segment
     * itself as a directory, e.g. ("12", "libfoo.so") creates and returns
     * <cache>/dir_soLoader/12/libfoo.so.
     */
    public String getSoPath(String versionCode, String fileName) {
        try {
            if (app == null) {
                return null;
            }
            String cacheDirPath = getCacheDirPath();
            if (TextUtils.isEmpty(cacheDirPath)) {
                return null;
            }
            String innerPath = "dir_soLoader" + File.separator + versionCode + File.separator + fileName;
            File soDir = new File(cacheDirPath, innerPath);
            if (!SoUtils.ensureDir(soDir)) {
                return null;
            }
            return soDir.getAbsolutePath();
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Remote wins when no local config was created (because "ignore_local_config" was "true" or
     * loadConfigs has not run) or when the local config is not enabled.
     */
    public boolean shouldUseRemoteConfig() {
        return localConfig == null || !localConfig.enabled();
    }

    public void initWithCurrentApp() {
        if (app == null) {
            return;
        }
        init(app);
    }

    public boolean isSwitchOn() {
        Config config;
        if (shouldUseRemoteConfig()) {
            config = remoteConfig;
        }
        else {
            config = localConfig;
        }
        if (config == null) {
            return false;
        }
        // Falls back to the config's registered default for "switch", then to "false", and saves
        // the resolved value back; e.g. with no stored value and no default, "false" is saved and
        // the method returns false.
        Config.DefaultValue dv = config.defaultValueMap.get("switch");
        String defaultValue = "false";
        if (dv != null) {
            defaultValue = dv.value;
        }
        String value = config.get("switch", defaultValue);
        config.save("switch", value);
        // Only a case-insensitive "true" turns loading on; null or any other text gives false.
        return Boolean.parseBoolean(value);
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public boolean isDebuggable() {
        if (app == null) {
            return false;
        }
        // Because the cache is static, the flag read from the first app checked is reused
        // afterwards.
        if (debuggable == null) {
            try {
                debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
            catch (Exception e) {
                debuggable = false;
            }
        }
        return debuggable;
    }

    public String getVersionName() {
        // Cached after the first successful lookup; when the package lookup throws, "1" is
        // returned without caching so the next call retries, and with no app set the result is
        // null.
        if (TextUtils.isEmpty(versionName)) {
            if (app != null) {
                try {
                    versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
                }
                catch (Exception e) {
                    return "1";
                }
            }
        }
        return versionName;
    }

    /**
     * Double-checked creation: first callers that race synchronize on the class, and the inner
     * null test lets only one of them construct the instance.
     */
    public static SoLoaderManager getInstance() {
        if (instance == null) {
            synchronized (SoLoaderManager.class) {
                if (instance == null) {
                    instance = new SoLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the assignment and the log run on the caller's thread; soSourceMap stays empty until
     * the queued task below finishes.
     */
    public void init(Application app) {
        this.app = app;
        SoLog.logInfo("soloader init");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadConfigs();
                // With the switch off, configs stay loaded but soSourceMap is not filled, and
                // enabledSoList keeps what loadConfigs seeded.
                if (!isSwitchOn()) {
                    return;
                }
                applySoSourceMap();
                SoLog.logVerbose("init config ready :" + soSourceMap.size());
            }
        });
    }

    public final void loadConfigs() {
        // Each call builds a new RemoteConfig, and its "ignore_local_config" value decides whether
        // the local properties file is read at all; only the exact string "true" skips it.
        remoteConfig = new RemoteConfig(app);
        String ignoreLocalConfig = remoteConfig.get("ignore_local_config", "false");
        if (!"true".equals(ignoreLocalConfig)) {
            localConfig = new LocalConfig(new File("/data/local/tmp/dir_soLoader/.so_loader_test_switch.properties"));
        }
        // Appends the active config's last enabled list rather than replacing enabledSoList;
        // replaceSoSourceMap later clears it.
        List<String> soList = (shouldUseRemoteConfig() ? remoteConfig : localConfig).lastEnableSo();
        if (soList != null && !soList.isEmpty()) {
            enabledSoList.addAll(soList);
        }
    }

    /**
     * A null map leaves both collections untouched, while an empty map clears both; otherwise both
     * are rebuilt with the same keys in the map's iteration order.
     */
    public final void replaceSoSourceMap(Map<String, SoSource> sourceMap) {
        if (sourceMap == null) {
            return;
        }
        soSourceMap.clear();
        enabledSoList.clear();
        if (sourceMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, SoSource> entry : sourceMap.entrySet()) {
            soSourceMap.put(entry.getKey(), entry.getValue());
            enabledSoList.add(entry.getKey());
        }
    }

    /**
     * Always parses through remoteConfig, even when a local config is active; init's task is
     * queued ahead on the same executor, so remoteConfig exists by the time this runs.
     */
    public void updateFromJson(final JSONObject json) {
        if (app == null) {
            SoLog.logError("mApp is null cause not initialized");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, SoSource> sourceMap = remoteConfig.prepareSoSourceMap(json);
                replaceSoSourceMap(sourceMap);
            }
        });
    }

    public void updateFromString(String json) {
        if (app == null) {
            SoLog.logError("mApp is null cause not initialized");
            return;
        }
        // Empty input is reported as EMPTY_UPDATE_CONFIG and parse failures as
        // INVALID_UPDATE_CONFIG; in either case nothing is queued and the current map stays as it
        // is.
        if (TextUtils.isEmpty(json)) {
            SoMonitor.reportError(SoLoadResult.EMPTY_UPDATE_CONFIG, null);
            return;
        }
        try {
            JSONObject jo = JSON.parseObject(json);
            updateFromJson(jo);
        }
        catch (Throwable t) {
            SoLog.logException(t);
            SoMonitor.reportError(SoLoadResult.INVALID_UPDATE_CONFIG, t);
        }
    }
}
