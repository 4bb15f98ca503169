/*
 * Reads the TrackLogConfig namespace from the Orange config service and turns its JSON into
 * settings held by the UploadConfig singleton: upload strategies, disk cleanup, sampling,
 * blacklist and the crash-handler switch. init registers an update listener and then does a first
 * load. Each update runs loadConfig again, which fetches the entry keyed by the package name and
 * hands it to parseConfig. Once parsing ends, each registered ConfigListener is told that the
 * configuration changed.
 */
package d.u.b.g.config;

import android.text.TextUtils;

import app.device2.DeviceInfo;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.ighw.tracklog.config.UploadConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager2 {
    /**
     * Created eagerly when the class loads, and handed out by getInstance.
     */
    public static ConfigManager2 instance = new ConfigManager2();

    /**
     * Top-level keys of the config JSON; each one names a section that parseConfig handles.
     */
    public final String trackUploadKey = "track_upload";
    public final String logUploadKey = "log_upload";
    public final String saveDiskLimitKey = "save_disk_limit";
    public final String sampleKey = "sample";
    public final String blacklistKey = "blacklist";
    public final String enableCrashHandlerKey = "enable_crash_handler";

    // log_upload,track_upload相关key
    public final String enableKey = "enable";
    public final String packageSizeKey = "package_size";
    public final String intervalKey = "interval";
    public final String runDurationKey = "run_duration";

    // save_disk_limit相关key
    public final String usedKey = "used";
    public final String leftSizeKey = "left_size";
    public final String expiredDurationKey = "expired_duration";

    // sample,blacklist相关key
    public final String moduleKey = "module";
    public final String subpointKey = "subpoint";
    public final String eventIdKey = "eventid";
    public final String percentKey = "percent";

    /**
     * A set, so a listener added twice is notified only once. Access is serialized by the
     * synchronized addListener and parseConfig.
     */
    public Set<ConfigListener> listeners = new HashSet<>();

    public static ConfigManager2 getInstance(){
        return instance;
    }

    public synchronized void addListener(ConfigListener listener){
        listeners.add(listener);
    }

    public void init(){
        // The listener is registered before the first load, so an update that arrives during
        // startup still triggers a reload.
        registerListener2();

        loadConfig();
    }

    public final void registerListener2() {
        OrangeConfig.getInstance().registerListener(new String[] { "TrackLogConfig" }, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                reload(ConfigManager2.this);
            }
        });
    }

    public final void loadConfig() {
        // The package name is the key within the namespace. When it is absent, null comes back,
        // and parseConfig treats that as nothing to parse.
        String cfg = OrangeConfig.getInstance().getConfig("TrackLogConfig",
                DeviceInfo.getInstance().getPackageName(), null);
        parseConfig(cfg);
    }

    public synchronized void parseConfig(String cfg) {
        try {
            // An empty or missing config skips all parsing, but the listeners below are still
            // notified and UploadConfig keeps its earlier values.
            if (!TextUtils.isEmpty(cfg)) {
                JSONObject root = new JSONObject(cfg);

                // 获取日志上传策略
                JSONObject logUpload = root.optJSONObject(logUploadKey);
                if(logUpload != null) {
                    UploadConfig.UploadStrategy uploadStrategy = new UploadConfig.UploadStrategy();
                    uploadStrategy.enabled = logUpload.optBoolean(enableKey, true);
                    uploadStrategy.packageSize = logUpload.optInt(packageSizeKey, 50<<10); // 50K
                    uploadStrategy.intervalMillis = logUpload.optInt(intervalKey, 60000); // 1分钟
                    uploadStrategy.durationMillis = logUpload.optInt(runDurationKey, 3000); // 每次上传时长3秒
                    // Log uploads set the db strategy and track uploads set the cache strategy. A
                    // missing section leaves the previous strategy in place.
                    UploadConfig.getInstance().setDbUploadStrategy(uploadStrategy);
                }

                // 获取轨迹上传策略
                JSONObject trackUpload = root.optJSONObject(trackUploadKey);
                if(trackUpload != null) {
                    UploadConfig.UploadStrategy uploadStrategy = new UploadConfig.UploadStrategy();
                    uploadStrategy.enabled = trackUpload.optBoolean(enableKey, true);
                    uploadStrategy.packageSize = trackUpload.optInt(packageSizeKey, 20<<10); // 20K
                    uploadStrategy.intervalMillis = trackUpload.optInt(intervalKey, 30000); // 30秒
                    uploadStrategy.durationMillis = trackUpload.optInt(runDurationKey, 3000); // 每次上传时长3秒
                    UploadConfig.getInstance().setCacheUploadStrategy(uploadStrategy);
                }

                JSONObject saveDisk = root.optJSONObject(saveDiskLimitKey);
                if(saveDisk!= null) {
                    UploadConfig.DiskCleanConfig config = new UploadConfig.DiskCleanConfig();
                    // optDouble returns a double, which is narrowed here to float. The default of
                    // 0.9 applies when used is missing or not numeric.
                    config.usedThreshold = (float) saveDisk.optDouble(usedKey, 0.9f);
                    config.expiredTime = saveDisk.optInt(expiredDurationKey, 48);
                    // left_size falls back to -1 only when the key is absent. A value that is
                    // present but cannot be read as a number becomes 1500.
                    if (saveDisk.has(leftSizeKey)) {
                        config.leftSizeThreshold = saveDisk.optInt(leftSizeKey, 1500);
                    } else
                        config.leftSizeThreshold = -1;

                    UploadConfig.getInstance().setDiskClean(config);
                }

                JSONArray sampleArr = root.optJSONArray(sampleKey);
                // Unlike the upload sections, an absent sample or blacklist array resets its list
                // to null instead of keeping the old one.
                if (sampleArr != null) {
                    List<UploadConfig.SampleConfig> sampleConfigList = new ArrayList<UploadConfig.SampleConfig>();
                    for (int i = 0; i < sampleArr.length(); i++) {
                        UploadConfig.SampleConfig sample = new UploadConfig.SampleConfig();
                        // A non-object element makes optJSONObject return null. The exception that
                        // follows is caught at the bottom, so every later section and the listener
                        // notification are skipped.
                        sample.module = sampleArr.optJSONObject(i).optString(moduleKey);
                        sample.subpoint = sampleArr.optJSONObject(i).optString(subpointKey);
                        // The eventid key fills flowKey, and a missing percent gives a sampleRate
                        // of 0.
                        sample.flowKey = sampleArr.optJSONObject(i).optString(eventIdKey);
                        sample.sampleRate = sampleArr.optJSONObject(i).optInt(percentKey);
                        sampleConfigList.add(sample);
                    }
                    UploadConfig.getInstance().setSampleList(sampleConfigList);
                } else {
                    UploadConfig.getInstance().setSampleList(null);
                }

                JSONArray blacklistArr = root.optJSONArray(blacklistKey);
                if (blacklistArr != null) {
                    List<UploadConfig.BlacklistItem> list = new ArrayList<UploadConfig.BlacklistItem>();
                    for (int i = 0; i < blacklistArr.length(); i++) {
                        UploadConfig.BlacklistItem item = new UploadConfig.BlacklistItem();
                        // Blacklist entries reuse the module and subpoint keys as their key and
                        // value.
                        item.key = blacklistArr.optJSONObject(i).optString(moduleKey);
                        item.value = blacklistArr.optJSONObject(i).optString(subpointKey);
                        list.add(item);
                    }
                    UploadConfig.getInstance().setBlacklistItemList(list);
                } else {
                    UploadConfig.getInstance().setBlacklistItemList(null);
                }

                // The crash handler stays enabled unless this key holds false.
                boolean enableCrashHandler = root.optBoolean(enableCrashHandlerKey, true);
                UploadConfig.getInstance().setEnableCrashHandler(enableCrashHandler);
            }

            // Listeners run inside this synchronized method, so a listener that blocks also delays
            // any concurrent parse or addListener.
            for(ConfigListener cl: listeners){
                cl.onConfigChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that the anonymous Orange listener uses to run loadConfig again on the outer
     * instance.
     */
    public static void reload(ConfigManager2 manager) {
        manager.loadConfig();
    }

    public interface ConfigListener {
        public void onConfigChanged();
    }
}
