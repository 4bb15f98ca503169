/*
 * Central store for collected context data: init opens a database under the app storage path and
 * creates five time series. The record methods (location, tapEvent, swipeBegin, swipeEnd,
 * pageEvent, gyroEvent, acceEvent, pageAndClickEvent) each append one typed record to one of those
 * series. The single instance is reached through instance(), and logging goes through the static
 * logger that setLogger replaces. init must run before records are stored. Until then, or if the
 * database failed to open, every record method finds its series null and does nothing.
 */
package com.ali.edgecomputing;

import com.ali.protodb.DB;
import com.ali.protodb.TimeSeries;

/**
 * @description 端云一体化，存储采集的数据。
 * 注意，本类的接口实现，可能会执行耗时操作，请在工作线程调用。
 */
public class ProtoDB {
    public static final String TAG = "ProtoDBW";
    /**
     * Static and shared by every caller. init writes through it. setLogger swaps it, for example
     * for ProtoDBLog, and the quiet DefaultLog is used until then.
     */
    public static ILog logger = new DefaultLog();
    static {
        // A Throwable from loading the native bridge is swallowed, so class initialization still
        // completes and instance() keeps working.
        try {
            System.loadLibrary("ProtoDBBridge");
        } catch (Throwable throwable) {
        }
    }

    /**
     * The holder class is initialized on first access, so the single instance is created lazily
     * and only once under the JVM's class-initialization rules.
     */
    public static ProtoDB instance() {
        return SingleHolder.INSTANCE;
    }

    public DB mSharedProtoDB;
    /**
     * 位置上下文信息
     */
    public TimeSeries mLocationSeries;

    /**
     * 行为上下文信息
     */
    public TimeSeries mBehaviorSeries;

    /**
     * @SPM埋点相关上下文信息
     */
    public TimeSeries mPageAndClickSeries;

    /**
     * 初始化底层及ProtoDB实例
     */
    public void init(String appStorePath, String appVersion) {
        ProtoDB.logger.i("EC", TAG, "init called! path:" + appStorePath + ",appVersion:" + appVersion);
        // The path is concatenated with no separator, so appStorePath must end with one:
        // "/data/app/" gives "/data/app/contextual", while "/data/app" gives
        // "/data/appcontextual".
        String targetPath = appStorePath + "contextual";
        mSharedProtoDB = DB.open(targetPath);
        // If open returns null, every series field stays null and all record methods become
        // no-ops.
        if(mSharedProtoDB != null) {
            // The three context series get 86400000L, which equals oneDayTS (one day in
            // milliseconds), as their second argument. The two sensor series below get 0L. All
            // five get 1024 * 64 = 65536 as the third.
            mLocationSeries = mSharedProtoDB.createTimeSeries("location", 86400000L, 1024 * 64);
            mBehaviorSeries = mSharedProtoDB.createTimeSeries("behavior", 86400000L, 1024 * 64);
            mPageAndClickSeries = mSharedProtoDB.createTimeSeries("page_and_click", 86400000L, 1024 * 64);
            mGyroSensorSeries = mSharedProtoDB.createTimeSeries("gyro_sensor", 0L, 1024 * 64);
            mAcceSensorSeries = mSharedProtoDB.createTimeSeries("acce_sensor", 0L, 1024 * 64);
        }
    }

    /**
     * Writes the same locationV2 schema as the six-argument overload, with cityCode fixed at 0, so
     * both overloads produce records of one shape.
     */
    public void location(float latitude, float longitude, float accuracy, String wifiSSID, int wifiStrength) {
        if (mLocationSeries != null) {
            // The schema string is a record name followed by name:type fields. The Object array
            // must list values in the same order as the fields.
            mLocationSeries.appendRecord(
                    "locationV2 latitude:f,longitude:f,accuracy:f,wifiSSID:string,wifiStrength:u4,cityCode:u4",
                    new Object[]{latitude, longitude, accuracy, wifiSSID, wifiStrength, 0});
        }
    }

    public void location(float latitude, float longitude, float accuracy, String wifiSSID, int wifiStrength, int cityCode) {
        if (mLocationSeries != null) {
            mLocationSeries.appendRecord(
                    "locationV2 latitude:f,longitude:f,accuracy:f,wifiSSID:string,wifiStrength:u4,cityCode:u4",
                    new Object[]{latitude, longitude, accuracy, wifiSSID, wifiStrength, cityCode});
        }
    }

    public void tapEvent(float x, float y) {
        if (mBehaviorSeries != null) {
            mBehaviorSeries.appendRecord(
                    "tap x:f,y:f",
                    new Object[]{x, y});
        }
    }

    public void swipeBegin(float x, float y) {
        if (mBehaviorSeries != null) {
            mBehaviorSeries.appendRecord(
                    "swipe_begin x:f,y:f",
                    new Object[]{x, y});
        }
    }

    public void swipeEnd(float x, float y) {
        if (mBehaviorSeries != null) {
            mBehaviorSeries.appendRecord(
                    "swipe_end x:f,y:f",
                    new Object[]{x, y});
        }
    }

    /**
     * 页面切换(页面打开,关闭)
     */
    public void pageEvent(String event, String page) {
        if (mBehaviorSeries != null) {
            mBehaviorSeries.appendRecord(
                    "page_change event:string,page:string",
                    new Object[]{event, page});
        }
    }

    //加速度传感器
    public TimeSeries mAcceSensorSeries;
    //陀螺仪
    public TimeSeries mGyroSensorSeries;

    /**
     * 持续传感器数据
     */
    public void gyroEvent(float x, float y, float z) {
        if (mGyroSensorSeries != null) {
            mGyroSensorSeries.appendRecord(
                    "gyro x:f,y:f,z:f",
                    new Object[]{x, y, z});
        }
    }

    //加速度计
    public void acceEvent(float x, float y, float z) {
        if (mAcceSensorSeries != null) {
            mAcceSensorSeries.appendRecord(
                    "acce x:f,y:f,z:f",
                    new Object[]{x, y, z});
        }
    }

    /**
     * UT埋点的页面与点击事件
     */
    public void pageAndClickEvent(String page, String eventId, String arg1, String arg2, String arg3) {
        if (mPageAndClickSeries != null) {
            mPageAndClickSeries.appendRecord(
                    "pageAndClick page:string,eventId:string,arg1:string,arg2:string,arg3:string",
                    new Object[]{page, eventId, arg1, arg2, arg3});
        }
    }

    /**
     * This is an instance method, but it replaces the static logger, so the change affects every
     * user of ProtoDB.logger.
     */
    public void setLogger(ILog logger) {
        ProtoDB.logger = logger;
    }

    public interface ILog {
        void d(String moduleId, String tag, String content);
        void e(String moduleId, String tag, String content);
        void i(String moduleId, String tag, String content);
        void v(String moduleId, String tag, String content);
    }

    public static final class SingleHolder {
        public static final ProtoDB INSTANCE = new ProtoDB();
    }

    private ProtoDB() {
        //avoid outer construct instance
    }

    private native void nativeInit(String storePath, String appVersion);

    //默认logger
    public static class DefaultLog implements ILog {
        @Override
        public void d(String moduleId, String tag, String content) {
            String output = moduleId + "|" + tag;
        }

        @Override
        public void e(String moduleId, String tag, String content) {
            String output = moduleId + "|" + tag;
        }

        @Override
        public void i(String moduleId, String tag, String content) {
            String output = moduleId + "|" + tag;
        }

        @Override
        public void v(String moduleId, String tag, String content) {
            String output = moduleId + "|" + tag;
        }

    }
}
