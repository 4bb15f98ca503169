/*
 * Holds memory-monitoring settings that arrive through the remote config group. init stores the
 * context and registers an OrangeConfig listener. Each update for that group persists the
 * online-monitor flag to SharedPreferences and parses the upload interval and low-memory ratio
 * into fields. isLowMemory, needInitOnlineMonitor and canUploadMemoryInfo read these, and
 * setUploadMemoryTime records the time that canUploadMemoryInfo compares against.
 */
package com.taobao.apm.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

public class LstApmConfig {

    /**
     * Serves as both the remote config group and the SharedPreferences file name.
     */
    public static final String GROUP_NAME = "lst_apm_config";



    public static final double DEF_LOW_MEMORY_PERCENT = 0.15;
    /**
     * 300000 ms, i.e. five minutes.
     */
    public static final long DEF_UPLOAD_MEMORY_INTERVAL = 300000L;

    public Context mContext = null;

    public static LstApmConfig sInstance;

    /**
     * Created lazily without locking, so concurrent first calls may build two instances.
     */
    public static LstApmConfig get() {
        if (sInstance == null) {
            sInstance = new LstApmConfig();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME},
                                                    new OrangeConfigListenerV1() {
                                                        @Override
                                                        public void onConfigUpdate(String s, boolean b) {
                                                            if (GROUP_NAME.equals(s)) {
                                                                onApmConfigListen();
                                                            }
                                                        }
                                                    });
    }

    /**
     * Headroom is max minus used, where used is total minus free. E.g. max 256 MB, total 200, free
     * 50 gives 106/256 ≈ 0.41, which is not low against 0.15.
     */
    public boolean isLowMemory() {
        Runtime info = Runtime.getRuntime();
        double availableMemPercent = (double)(info.maxMemory() - info.totalMemory() + info.freeMemory())
                                     / (double) info.maxMemory();
        return availableMemPercent < mLowMemoryPercent;
    }

    /**
     * A missing context yields the default true; any stored value other than exactly "true" turns
     * initialization off.
     */
    public boolean needInitOnlineMonitor() {
        String needInit = loadApmConfig(KEY_INIT_ONLINE_MONITOR,"true");
        return "true".equals(needInit);
    }

    /**
     * Zero means no upload has been recorded. E.g. last 1,000,000 and now 1,400,000 differ by
     * 400,000 > 300,000, so upload is allowed. A non-numeric stored value throws
     * NumberFormatException.
     */
    public boolean canUploadMemoryInfo() {
        long lastUploadMemory = Long.parseLong(loadApmConfig(KEY_LAST_UPLOAD_MEMORY_TIME,"0"));
        return lastUploadMemory == 0 || (System.currentTimeMillis() - lastUploadMemory > mUploadMemoryInterval);
    }

    public void setUploadMemoryTime() {
        saveApmConfig(KEY_LAST_UPLOAD_MEMORY_TIME,String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Keep their defaults until a remote update parses successfully.
     */
    public long mUploadMemoryInterval = DEF_UPLOAD_MEMORY_INTERVAL;
    public double mLowMemoryPercent = DEF_LOW_MEMORY_PERCENT;
    /**
     * The flag is saved before any parsing, and the interval is assigned before the ratio is read.
     * So a bad ratio still keeps a new interval, while a bad interval leaves the ratio unchanged.
     * Parse errors are sent as a custom memory hit.
     */
    private void onApmConfigListen() {
        saveApmConfig(KEY_INIT_ONLINE_MONITOR,OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_INIT_ONLINE_MONITOR, "true"));

        try {
            String uploadMemoryInterval = OrangeConfig.getInstance().getConfig(
                    GROUP_NAME,
                    KEY_UPLOAD_MEMORY_INTERVAL,
                    String.valueOf(DEF_UPLOAD_MEMORY_INTERVAL)
            );
            mUploadMemoryInterval = Long.parseLong(uploadMemoryInterval);
            String lowMemoryPercent = OrangeConfig.getInstance().getConfig(
                    GROUP_NAME,
                    KEY_LOW_MEMORY_PERCENT,
                    String.valueOf(DEF_LOW_MEMORY_PERCENT)
            );
            mLowMemoryPercent = Double.parseDouble(lowMemoryPercent);
        } catch (NumberFormatException e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("memory");
            hitBuilder.setControlName("config_error");
            hitBuilder.putProperty("stack", android.util.Log.getStackTraceString(e));
            hitBuilder.send();
        }
    }


    public static final String KEY_INIT_ONLINE_MONITOR = "init_online_monitor";
    public static final String KEY_UPLOAD_MEMORY_INTERVAL = "upload_memory_interval";
    public static final String KEY_LOW_MEMORY_PERCENT = "low_memory_percent";
    public static final String KEY_LAST_UPLOAD_MEMORY_TIME = "last_upload_memory_time";



    private String loadApmConfig(String key, String def) {
        String ret = def;
        if (mContext != null && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = mContext.getSharedPreferences(GROUP_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                ret = sp.getString(key, def);
            }
        }
        return ret;
    }

    /**
     * Empty values are skipped, so an empty remote flag keeps the previously stored value; apply
     * writes asynchronously.
     */
    private void saveApmConfig(String key, String value) {
        if (mContext != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharedPreferences sp = mContext.getSharedPreferences(GROUP_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                sp.edit().putString(key, value).apply();
            }
        }
    }
}
