/*
 * Holds the upload and disk-clean settings for track logging as one process-wide object. The
 * constructor fills in defaults, and getInstance creates the object on its first call and returns
 * that same object afterwards. setInstance swaps in another object, but callers that kept an
 * earlier result still hold the old one. Getters return the live nested objects, so changing a
 * field through them changes the shared configuration directly.
 */
package com.tmall.ighw.tracklog.config;

import java.util.List;

/**
 * 上传策略配置类
 * */
public class UploadConfig {
    /**
     * Cache-strategy defaults: a 3000 ms time window, an upload every 30000 ms (30 s), and
     * packages of at most 20480 bytes (20 KiB), using the units documented on UploadStrategy.
     */
    public static final int CACH_DURATION = 3000;
    public static final int CACH_INTERVAL = 30000;
    public static final int CACH_PACKAGESIZE = 20480;
    /**
     * Database-strategy defaults: the same 3000 ms window, but twice the cache interval (60000 ms)
     * and a larger package cap of 51200 bytes (50 KiB).
     */
    public static final int DB_DURATION = 3000;
    public static final int DB_INTERVAL = 60000;
    public static final int DB_PACKAGESIZE = 51200;
    /**
     * Disk-clean defaults that the constructor copies into DiskCleanConfig; 0.9 is the default
     * used fraction named in that class's comment.
     */
    public static final int DISK_EXPIREDTIME = 48;
    public static final int DISK_LEFTSIZETHRESHOLD = 1500;
    public static final float DISK_USERDTHRESHOLD = 0.9F;

    /**
     * Public and writable directly, so getInstance's synchronized check does not cover writes made
     * here directly.
     */
    public static UploadConfig instance;

    /**
     * 临时缓存上传策略
     * */
    public UploadStrategy cacheUploadStrategy = new UploadStrategy();
    /**
     * 数据库上传策略
     * */
    public UploadStrategy dbUploadStrategy = new UploadStrategy();
    /**
     * 磁盘清理配置
     * */
    public DiskCleanConfig diskClean = new DiskCleanConfig();
    /**
     * 是否启动crash处理
     * */
    public boolean enableCrashHandler = true;
    /**
     * 自定义采样
     * */
    public List<SampleConfig> sampleList;

    /**
     * Like sampleList, the constructor leaves this null, so getBlacklistItemList returns null
     * until setBlacklistItemList is called.
     */
    public List<BlacklistItem> blacklistItemList;

    /**
     * Fills the three nested objects created by the field initializers; each instance has its own
     * strategy objects, so editing one instance's strategies never touches another's.
     */
    public UploadConfig() {
        cacheUploadStrategy.enabled = true;
        cacheUploadStrategy.durationMillis = CACH_DURATION;
        cacheUploadStrategy.intervalMillis = CACH_INTERVAL;
        cacheUploadStrategy.packageSize = CACH_PACKAGESIZE;
        dbUploadStrategy.enabled = true;
        dbUploadStrategy.durationMillis = DB_DURATION;
        dbUploadStrategy.intervalMillis = DB_INTERVAL;
        dbUploadStrategy.packageSize = DB_PACKAGESIZE;
        diskClean.expiredTime = DISK_EXPIREDTIME;
        diskClean.usedThreshold = DISK_USERDTHRESHOLD;
        diskClean.leftSizeThreshold = DISK_LEFTSIZETHRESHOLD;
    }

    /**
     * Synchronized on the class, so two threads calling this at once cannot both see null and
     * create two instances.
     */
    public static synchronized UploadConfig getInstance() {
        if (instance == null) {
            instance = new UploadConfig();
        }
        return instance;
    }

    /**
     * Uses the same class lock as getInstance; passing null makes the next getInstance call build
     * a fresh default object.
     */
    public static synchronized void setInstance(UploadConfig instance) {
        UploadConfig.instance = instance;
    }

    public List<BlacklistItem> getBlacklistItemList() {
        return blacklistItemList;
    }

    public UploadStrategy getCacheUploadStrategy() {
        return cacheUploadStrategy;
    }

    public UploadStrategy getDbUploadStrategy() {
        return dbUploadStrategy;
    }

    public DiskCleanConfig getDiskClean() {
        return diskClean;
    }

    public List<SampleConfig> getSampleList() {
        return sampleList;
    }

    public boolean isEnableCrashHandler() {
        return enableCrashHandler;
    }

    public void setBlacklistItemList(List<BlacklistItem> blacklistItemList) {
        this.blacklistItemList = blacklistItemList;
    }

    public void setCacheUploadStrategy(UploadStrategy cacheUploadStrategy) {
        this.cacheUploadStrategy = cacheUploadStrategy;
    }

    public void setDbUploadStrategy(UploadStrategy dbUploadStrategy) {
        this.dbUploadStrategy = dbUploadStrategy;
    }

    public void setDiskClean(DiskCleanConfig diskClean) {
        this.diskClean = diskClean;
    }

    public void setEnableCrashHandler(boolean enableCrashHandler) {
        this.enableCrashHandler = enableCrashHandler;
    }

    public void setSampleList(List<SampleConfig> sampleList) {
        this.sampleList = sampleList;
    }

    public static class UploadStrategy{
        /**
         * 是否开启
         * */
        public boolean enabled = true;
        /**
         * 上传的间隔，单位是毫秒
         * */
        public int intervalMillis;
        /**
         * 上传的时间窗口，单位是毫秒
         * */
        public int durationMillis;
        /**
         * 一个数据包的最大长度，单位是字节数
         * */
        public int packageSize;
    }

    public static class DiskCleanConfig{
        /**
         * 磁盘清理的配置，表示保留多久的日志
         * */
        public int expiredTime;
        /**
         * 磁盘清理的配置，表示磁盘使用多少百分比，默认是0.9
         * */
        public float usedThreshold;
        /**
         * 磁盘清理的配置，表示剩余空间的阀值
         * */
        public int leftSizeThreshold;
    }

    /**
     * Nothing in this class reads these fields; they are only carried in sampleList.
     */
    public static class SampleConfig{
        public String module;
        public String subpoint;
        public String flowKey;
        public int sampleRate;
    }

    public static class BlacklistItem {
        public String key;
        public String value;
    }
}
