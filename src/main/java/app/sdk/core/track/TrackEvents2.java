/*
 * Static helpers that turn an event into a TrackRecord and queue it with TrackManager. trackEvent
 * and trackEventForced go through recordEventCached to cacheWeb, and the other helpers go through
 * recordEvent to cacheTrack. Both paths stamp the current time, the process and thread ids, and
 * the imei and app key from AppInfo2. The sampled argument is only written into the record as "T"
 * or "F"; TrackManager still applies its own blacklist and sample list to every record.
 */
package app.sdk.core.track;

import android.os.Process;
import android.text.TextUtils;

import app.device2.AppInfo2;
import app.track2.TrackRecord;

public class TrackEvents2 {
    /**
     * 记录事件,不采样
     */
    public static void trackEvent(String tag,String type,int code,int cost,String params,String pid,String bizCode,String... logs){
        recordEventCached(tag, type, code,false,cost,params,pid,bizCode,"track",logs);
    }

    public static void trackEventForced(String tag,String type,int code,int cost,String params,String pid,String bizCode,String... logs){
        recordEventCached(tag, type, code,true,cost,params,pid,bizCode,"track",logs);
    }

    /**
     * 其他事件,可以采样
     */
    public static void trackSampled(String tag,String type,int code,int cost,String... logs){
        recordEvent(tag,type,code,true,cost,null,null,null,"track",logs);
    }

    /**
     * 异常事件
     */
    public static void trackException(String tag,String type,int code,int cost,String... logs){
        recordEvent(tag,type,code,false,cost,null,null,null,"exception",logs);
    }

    /**
     * 其他事件,全量跟踪
     */
    public static void trackEventUnsampled(String tag,String type,int code,int cost,String... logs){
        recordEvent(tag,type,code,false,cost,null,null,null,"track",logs);
    }

    /**
     * A null or empty params is replaced by the AppInfo2 device id, and an empty pid by the
     * AppInfo2 channel, before the record is built.
     */
    public static void recordEvent(String tag, String type, int code,boolean sampled, int cost,String params,String pid,String bizCode,String source, String... logs) {
        TrackRecord record = new TrackRecord(System.currentTimeMillis(), tag, type,
                String.valueOf(code), TextUtils.isEmpty(params)?AppInfo2.getInstance().getDeviceId():params, TextUtils.isEmpty(pid)?AppInfo2.getInstance().getChannel():pid, sampled?"T":"F", String.valueOf(cost),
                AppInfo2.getInstance().getImei(), AppInfo2.getInstance().getAppKey(), bizCode,source,logs);
        record.setExt2(String.valueOf(Process.myPid()));
        record.setExt3(String.valueOf(Process.myTid()));
        TrackManager.getInstance().cacheTrack(record);
    }

    /**
     * Unlike recordEvent, params and pid are stored exactly as given, even when null, and the
     * record goes to the web uploader instead of the cache uploader.
     */
    public static void recordEventCached(String tag, String type, int code,boolean sampled, int cost,String params,String pid,String bizCode,String source, String... logs) {
        TrackRecord record = new TrackRecord(System.currentTimeMillis(), tag, type,
                String.valueOf(code), params, pid, sampled?"T":"F", String.valueOf(cost),
                AppInfo2.getInstance().getImei(), AppInfo2.getInstance().getAppKey(), bizCode,source,logs);
        record.setExt2(String.valueOf(Process.myPid()));
        record.setExt3(String.valueOf(Process.myTid()));
        TrackManager.getInstance().cacheWeb(record);
    }
}
