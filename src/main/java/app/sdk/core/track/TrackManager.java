/*
 * Singleton that gates track, web and log records into three uploaders and starts the upload
 * machinery. start5 must run first: it builds the cache, db and web uploaders, registers them with
 * UploadManager, and starts a background thread that fills DeviceInfo and loads dynamic config.
 * Until then, every cacheTrack, cacheWeb, saveLog and flush call returns without effect. Each
 * record then passes the same gates in order: the strategy switch, the blacklist and the sample
 * list. Each kept record has its length added to a per-channel SizeStatistic.
 */
package app.sdk.core.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tmall.ighw.tracklog.config.UploadConfig;
import com.ut.device.UTDevice;

import app.device2.DeviceInfo;
import app.track2.TrackRecord;
import app.stats.SizeStatistic;
import d.u.b.g.config.ConfigManager2;
import d.u.b.g.crash.CrashHandler;
import tracklog.upload.CacheUploader;
import tracklog.upload.DbUploader;
import tracklog.upload.UploadManager;
import tracklog.upload.WebUploader;

import java.util.List;
import java.util.Random;

public class TrackManager {
    public CacheUploader cacheUploader;
    public DbUploader dbUploader;
    public WebUploader webUploader;
    public static TrackManager instance;
    /**
     * Volatile so that record calls from other threads see the flag set by start5.
     */
    public volatile boolean initialized = false;
    /**
     * Running size totals fed by totalLength of each kept record: trackStore from cacheTrack,
     * logStore from saveLog, and webStore from cacheWeb.
     */
    public SizeStatistic trackStore = new SizeStatistic("track");
    public SizeStatistic logStore = new SizeStatistic("log");
    public SizeStatistic webStore = new SizeStatistic("web");

    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public synchronized void start5(final Context context, final TrackTokenProvider provider, final TrackAppInfo appInfo) {
        // Repeat calls return before the null check, so only the first call can throw
        // IllegalArgumentException.
        if (this.initialized) {
            return;
        }
        if (provider == null || appInfo == null || context == null) {
            throw new IllegalArgumentException("params is null");
        }
        // The three uploaders are created and registered on the calling thread, so they are
        // non-null by the time initialized becomes true.
        this.cacheUploader = new CacheUploader(context);
        dbUploader = new DbUploader(context);
        webUploader = new WebUploader(context);
        UploadManager.getInstance().setCacheUploader(cacheUploader);
        UploadManager.getInstance().setDbUploader(dbUploader);
        UploadManager.getInstance().setWebUploader(webUploader);
        UploadManager.getInstance().start();

        // Device info and config loading run off the caller's thread. The flag below is set as
        // soon as this thread is started, not when it finishes, so records may be accepted while
        // DeviceInfo is still being filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(TrackManager.this,context, provider,appInfo);
                //读取动态配置
                ConfigManager2.getInstance().init();
                // The listener re-reads the crash switch on every config change, enabling or
                // unregistering CrashHandler; the check below covers the value already loaded by
                // init.
                ConfigManager2.getInstance().addListener(new ConfigManager2.ConfigListener() {
                    @Override
                    public void onConfigChanged() {
                        if (UploadConfig.getInstance().isEnableCrashHandler()) {
                            CrashHandler.getInstance().enable();
                        } else {
                            CrashHandler.getInstance().unregister();
                        }
                    }
                });
                //开启崩溃检测
                if (UploadConfig.getInstance().isEnableCrashHandler()) {
                    CrashHandler.getInstance().enable();
                }
            }
        }).start();
        this.initialized = true;
    }

    public static void init(TrackManager trackManager, Context context, TrackTokenProvider provider,TrackAppInfo appInfo) {
        trackManager.configure(context, provider,appInfo);
    }

    /**
     * Values go into DeviceInfo setters whose names differ from their content; for example,
     * setImei receives Build.MODEL and setImsi receives the UTDevice id, so readers of DeviceInfo
     * must use these pairings.
     */
    public final void configure(Context context, TrackTokenProvider provider,TrackAppInfo appInfo) {
        try {
            DeviceInfo mDeviceInfo = DeviceInfo.getInstance();
            mDeviceInfo.setContext(context.getApplicationContext());
            mDeviceInfo.setWifiMac(appInfo.getTtid());
            mDeviceInfo.setChannel(context.getPackageName());
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mDeviceInfo.setDeviceModel(pInfo.versionName);
            mDeviceInfo.setPackageName(appInfo.getBizType());
            mDeviceInfo.setImei(Build.MODEL);
            mDeviceInfo.setOaid("android");
            mDeviceInfo.setAndroidId(Build.VERSION.RELEASE);
            mDeviceInfo.setSerialNumber(Build.DISPLAY);
            mDeviceInfo.setImsi(UTDevice.getUtdid(context.getApplicationContext()));
            mDeviceInfo.setIdProvider(provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheTrack(TrackRecord record) {
        if (!initialized) {
            return;
        }
        // cacheTrack and cacheWeb both obey the cache upload strategy; only saveLog uses the db
        // strategy.
        if (!UploadConfig.getInstance().getCacheUploadStrategy().enabled) {
            return;
        }
        if (isBlacklisted(record.tag, record.sessionId)) {
            return;
        }
        if (isSampledIn(record.tag, record.sessionId, record.eventName)) {
            cacheUploader.addLog(record);
            trackStore.add(record.totalLength());
        }
    }

    public void cacheWeb(TrackRecord record) {
        if (!initialized) {
            return;
        }
        if (!UploadConfig.getInstance().getCacheUploadStrategy().enabled) {
            return;
        }
        if (isBlacklisted(record.tag, record.sessionId)) {
            return;
        }
        if (isSampledIn(record.tag, record.sessionId, record.eventName)) {
            webUploader.addLog(record);
            webStore.add(record.totalLength());
        }
    }

    public void saveLog(TrackRecord record) {
        if (!initialized) {
            return;
        }
        if (!UploadConfig.getInstance().getDbUploadStrategy().enabled) {
            return;
        }
        if (isBlacklisted(record.tag, record.sessionId)) {
            return;
        }
        if (isSampledIn(record.tag, record.sessionId, record.eventName)) {
            dbUploader.addLog(record);
            logStore.add(record.totalLength());
        }
    }

    /**
     * Asks each uploader to schedule a flush of what it holds; before start5 it does nothing.
     */
    public void flush() {
        if (!initialized) {
            return;
        }
        dbUploader.scheduleFlush();
        cacheUploader.scheduleFlush();
        webUploader.scheduleFlush();
    }

    /**
     * A blacklist entry matches when its key equals the tag and its value is empty or equals the
     * sessionId. For example, an entry with key "pay" and value "s1" blocks tag "pay" with session
     * "s1" but not with "s2"; with an empty value, it blocks every "pay" record.
     */
    public final boolean isBlacklisted(String tag, String sessionId) {
        boolean result = false;
        List<UploadConfig.BlacklistItem> blacklist = UploadConfig.getInstance().getBlacklistItemList();
        if (blacklist != null && blacklist.size() > 0) {
            for (UploadConfig.BlacklistItem item : blacklist) {
                if (item.key.equals(tag) && (TextUtils.isEmpty(item.value) || item.value.equals(sessionId))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True means keep the record. With no sample list every record is kept; with a list, a record
     * that matches no entry is dropped. The first matching entry decides: rate 30
     * keeps a record when nextInt(100) is 0..29, so about 30%; rate 0 drops all and 100 keeps all.
     */
    public final boolean isSampledIn(String tag, String sessionId, String eventName) {
        boolean sampled = true;
        try {
            List<UploadConfig.SampleConfig> sampleList = UploadConfig.getInstance().getSampleList();
            if (sampleList != null && sampleList.size() > 0) {
                // Entries are tried in list order. An entry whose module matches but whose
                // subpoint or flowKey does not match falls through to the next entry.
                for (UploadConfig.SampleConfig item : sampleList) {
                    if (item.module.equals(tag)) {
                        // Matching narrows from the module alone, to the module plus a subpoint
                        // equal to sessionId, to all three with a flowKey equal to eventName; the
                        // first level with an empty field decides.
                        if (TextUtils.isEmpty(item.subpoint)) {
                            int random = new Random().nextInt(100);
                            if (item.sampleRate <= random) {
                                sampled = false;
                            }
                            return sampled;
                        }
                        if (item.subpoint.equals(sessionId)) {
                            if (TextUtils.isEmpty(item.flowKey)) {
                                int random = new Random().nextInt(100);
                                if (item.sampleRate <= random) {
                                    sampled = false;
                                }
                                return sampled;
                            }
                            if (item.flowKey.equals(eventName)) {
                                int random = new Random().nextInt(100);
                                if (item.sampleRate <= random) {
                                    sampled = false;
                                }
                                return sampled;
                            }
                        }
                    }
                }
                // 有采样配置但未命中时不记录
                return false;
            }
        } catch (Exception e) {
            // sampled is still true here, since it is only set false just before a return, so an
            // error while reading the config keeps the record.
            e.printStackTrace();
            return sampled;
        }
        return sampled;
    }

}
