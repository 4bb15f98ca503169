/*
 * Feeds tracking events into the stream engine. buildUtEvent flattens one event into a string map,
 * joining its properties into a single "args" field and adding user, session and timestamp fields.
 * streamEvent decides whether a given event map is passed to StreamEngine.stream, based on a
 * remote switch, an event filter and a per-event flag, and reports failures as tracking hits.
 */
package app.jsbridge2;

import android.util.Log;

import app.tracking2.PageTracker;

import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAIStreamFilterConfig;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.stream.StreamEngine;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.Map;

public class DaiStreamHelper {

  public static DaiStreamHelper instance = new DaiStreamHelper();

  public static DaiStreamHelper getInstance() {
    return instance;
  }

  public static Map<String, String> buildUtEvent(
      String page,
      int eventId,
      String arg1,
      String arg2,
      String arg3,
      Map<String, String> properties,
      String logTag) {
    Map<String, String> trackMap = new HashMap<>();
    trackMap.put("type", "ut");
    trackMap.put("id", logTag);
    trackMap.put("page", page);
    trackMap.put("eventId", String.valueOf(eventId));
    trackMap.put("arg1", arg1);
    trackMap.put("arg2", arg2);
    trackMap.put("arg3", arg3);
    // args
    HashMap<String, String> map = properties != null ? new HashMap<>(properties) : null;
    StringBuilder args = new StringBuilder();
    if (map != null) {
      // Entries are joined as key=value with commas in HashMap order, which is not fixed; null
      // keys are skipped and a null value leaves "key=". For example, {a=1, b=null} gives "a=1,b="
      // or "b=,a=1", and null or empty properties give "".
      for (String key : map.keySet()) {
        if (key != null) {
          String value = map.get(key);
          if (args.length() > 0) {
            args.append(",");
          }
          args.append(key).append("=");
          if (value == null) {
            args.append("");
          } else {
            args.append(value);
          }
        }
      }
    }
    trackMap.put("args", args.toString());
    // ownerId
    trackMap.put("ownerId", Login.getUserId());
    // AuctionId
    trackMap.put("auctionId", "-");
    // stayTime
    trackMap.put("pageStayTime", arg3);
    //create time
    trackMap.put("createTime", String.valueOf(System.currentTimeMillis()));
    // utSessionId
    trackMap.put("sessionId", UTTeamWork.getInstance().getUtsid());
    // arg3 appears twice, as arg3 and as pageStayTime, auctionId is the fixed "-", and createTime
    // is the build time in epoch milliseconds.
    return trackMap;
  }

  /**
   * Reads STREAM_ENGINE_WALLE_PLUGIN from the EdgeComputingExtend group with "false" as the
   * fallback; only the exact string "true" turns the switch on.
   */
  public boolean isWallePluginEnabled() {
    return "true"
        .equals(
            OrangeConfig.getInstance()
                .getConfig("EdgeComputingExtend", "STREAM_ENGINE_WALLE_PLUGIN", "false"));
  }

  public void streamEvent(
      String page,
      int eventId,
      String arg1,
      String arg2,
      String arg3,
      Map<String, String> properties,
      String logTag,
      Map<String, String> streamEvent) {
    // When that switch is on, this method sends nothing at all.
    if (isWallePluginEnabled()) {
      return;
    }
    boolean shouldStream = DAIStreamFilterConfig.get().shouldStream(eventId, arg1);
    // An event streams if the filter accepts its eventId and arg1, or if its properties carry
    // shouldStream="true", which forces streaming past the filter.
    if (shouldStream
        || (null != properties
            && "true".equals(properties.get("shouldStream")))) {

      // When isBaseSoLoaded is false, the event is dropped and a Walle_Not_Loaded hit is sent
      // instead.
      if (SdkContext.getInstance().isBaseSoLoaded()) {
        try {
          StreamEngine.getInstance().stream(streamEvent);
        } catch (Exception e) {
          PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI");
          builder.setControl("StreamEngine_stream_exception");
          builder.setArg3("__ignore_dai__");
          builder.putProperty("__id__", logTag);
          String stackTrace = Log.getStackTraceString(e);
          builder.putProperty("stacktrace", stackTrace);
          builder.send2();
        }
      } else {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI");
        builder.setControl("Walle_Not_Loaded");
        builder.putProperty("__id__", logTag);
        builder.setArg3("__ignore_dai__");
        builder.send2();
      }
    }
  }
}
