/*
 * Records configuration and initialization events passed to onConfigEvent and recovers the
 * configuration when it has not arrived. A config_sync event schedules a check two seconds later
 * that calls retry if no config update has landed. Each config value change is cached in shared
 * preferences. Both retry and the network listener go through recoverConfig, which may first apply
 * that cache and then requests a fresh sync, until a network fetch succeeds. getDiagnostics
 * exposes the recorded state as strings.
 */
package dai.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.TaskExecutor;

import app.tracking2.PageTracker;
import app.util3.AppContext;
import d.c.f.v0.keyboard.NetworkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DaiRecoveryManager {
    /**
     * Created eagerly, so every caller of getInstance shares this one object.
     */
    public static DaiRecoveryManager instance = new DaiRecoveryManager();
    /**
     * Wall-clock milliseconds of the latest config_sync event; stays 0 until one arrives.
     */
    public long lastConfigSyncTime;
    /**
     * Latest error as stage:type; for example, stage network and type timeout give
     * network:timeout.
     */
    public String lastConfigError;
    /**
     * Once true, recoverConfig and the network listener's callback do nothing.
     */
    public boolean configFromNetworkSuccess;
    /**
     * Counts recoveries started by retry; the check in retry caps it.
     */
    public int retryCount;
    public boolean retryOverLimit = false;
    public long initTime;
    /**
     * Stages named by init_error events; null until the first error creates the set.
     */
    public HashSet<String> initErrorSet;
    /**
     * Guards registerNetworkListener so at most one listener is ever added.
     */
    public boolean listenerRegistered;

    public DaiRecoveryManager() {
        configFromNetworkSuccess = false;
        retryCount = 0;
    }

    public static DaiRecoveryManager getInstance() {
        return instance;
    }

    public void onConfigEvent(String appId, int code, String step, String stage, String type, Map<String, String> map, String fromData) {
        // step must not be null, since a switch on a null String throws NullPointerException;
        // unknown steps fall through and are ignored.
        switch (step) {
            case "config_sync":
                lastConfigSyncTime = System.currentTimeMillis();
                // The 2000 ms delay gives the sync time to deliver. If no config update has been
                // seen by then, retry runs on a background task.
                TaskExecutor.executeBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!SdkContext.getInstance().getIsConfigUpdated()) {
                            dispatchRetry(DaiRecoveryManager.this);
                        }
                    }
                }, 2 * 1000);
                break;
            case "onConfigError":
            case "onConfigSystemError":
                // Both error steps share this slot, so only the most recent error survives.
                lastConfigError = stage + ":" + type;
                break;
            case "onConfigFromNetworkSuccess":
                configFromNetworkSuccess = true;
                break;
            case "onConfigRetryOverLimit":
                retryOverLimit = true;
                // Once retries are over the limit, a newly active network becomes the trigger for
                // another recovery.
                registerNetworkListener();
                break;
            case "onConfigValueChange":
                // For this step the stage argument carries the new config value. It is cached for
                // recoverConfig, and an empty value keeps the previous cache.
                if (!TextUtils.isEmpty(stage)) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
                    preferences.edit().putString("last_dai_config", stage).apply();
                }
                break;
            case "init":
                initTime = System.currentTimeMillis();
                break;
            case "init_error":
                // Repeated stages collapse into one entry, because the set keeps each stage once.
                if (initErrorSet == null) {
                    initErrorSet = new HashSet<>();
                }
                initErrorSet.add(stage);
                break;
        }
    }

    public final void retry() {
        // A hit is sent on every call, even past the limit. Recovery runs only while retryCount is
        // 0 to 5, so at most six recoveries happen, after which calls only report.
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI_Recovery");
        builder.setControl("retryInner");
        builder.putProperty("retryTime", String.valueOf(retryCount));
        builder.send2();
        if (retryCount <= 5) {
            recoverConfig();
            retryCount++;
        }
    }

    public final void recoverConfig() {
        // Becomes a no-op once a network fetch has succeeded.
        if (!configFromNetworkSuccess) {
            if (!SdkContext.getInstance().getIsConfigUpdated()) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
                // 如果缓存中的数据不为空
                String lastConfig = preferences.getString("last_dai_config", null);
                if (!TextUtils.isEmpty(lastConfig)) {
                    // config从缓存中恢复
                    String value = OrangeConfig.getInstance().getConfig("EdgeComputingExtend", "RECOVERY_FROM_CACHE", "false");
                    boolean fromCache = "true".equals(value);
                    if (fromCache) {
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI_Recovery");
                        builder.setControl("start_cache_recovery");
                        builder.send2();
                        // The cached config is applied before the sync below is requested, so a
                        // config is in place while that sync is pending.
                        SdkContext.getInstance().getConfigService().handleConfigUpdate(lastConfig);
                    }
                }
            }
            // The sync is requested whether or not the cache was used, including when a config
            // update already happened but no network fetch has been marked successful.
            SdkContext.getInstance().getConfigService().syncConfig();
        }
    }

    public void registerNetworkListener() {
        // The flag is also set on versions below Lollipop, so there no listener is added and later
        // calls return at once.
        if (listenerRegistered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback runs when the default network goes active. It recovers only if the
            // device is connected and no network fetch has succeeded yet.
            connectivityManager.addDefaultNetworkActiveListener(() -> {
                if (NetworkUtils.isNetworkConnected(AppContext.getApplication())) {
                    // Network is connected to the Internet. Request config again.
                    if (!configFromNetworkSuccess) {
                        recoverConfig();
                    }
                }
            });
        }
        listenerRegistered = true;
    }

    public Map<String, String> getDiagnostics() {
        // Every value is stringified: a missing set or error shows as null, and a time that was
        // never recorded shows as 0.
        Map<String, String> map = new HashMap<>();
        //初始化结果
        map.put("mInitErrorSet", String.valueOf(initErrorSet));
        //初始化时间
        map.put("mInitTime", String.valueOf(initTime));
        //拉取配置时间
        map.put("mLastConfigSyncTime", String.valueOf(lastConfigSyncTime));
        //拉取配置正常否
        map.put("mLastConfigError", String.valueOf(lastConfigError));
        //重试结果
        map.put("mConfigFromNetworkSuccess", String.valueOf(configFromNetworkSuccess));
        //是否达到限制
        map.put("onConfigRetryOverLimit", String.valueOf(retryOverLimit));
        return map;
    }

    public static void dispatchRetry(DaiRecoveryManager instance) {
        instance.retry();
    }
}
