/*
 * Reports which bucket a user got, in two ways. track adds the test's btsName-to-bucket pair to a
 * map kept per Activity and pushes the whole map as the page's _abt property. It then sends a
 * commit event, which is deduplicated: writeLogTrack stores "bucket:millis" under group+btsName in
 * a separate file cache, and needCommitEvent sends nothing when the stored bucket is the same and
 * was logged today.
 */
package com.taobao.abtest;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.taobao.abtest.model.ABTestDataItem;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ABTestTrackHelper {
  public static final boolean DBG = true;
  public static final String TAG = "ABTest";
  public static final String LOG_BLOCK = "ABTestLogTrack";

  /**
   * Weak keys let an Activity's map be dropped once that Activity is no longer referenced
   * elsewhere.
   */
  public static WeakHashMap<Activity, HashMap<String, String>> sSingletonMap = new WeakHashMap<>();

  public static boolean needCommitEvent(String group, String btsName, String bucketName) {
    boolean result;
    // Without the cache layer the dedup state can't be read, so no commit event is sent.
    if (!ABTestInitializer.checkCacheInited()) {
      return false;
    }
    // The key is group followed directly by btsName with no separator.
    String logCache = (String)AVFSCacheManager.getInstance().cacheForModule(LOG_BLOCK)
        .getFileCache().objectForKey(group + btsName);
    if (TextUtils.isEmpty(logCache)) {
      result = true;
    } else {
      // Example: a stored "B:12345" splits into bucket "B" and time 12345; it sends again when the
      // bucket differs or that time is not today.
      String[] temp = logCache.split(":");
      // An entry without a time part sends only when the current bucket is non-empty.
      if (temp.length < 2) {
        result = !TextUtils.isEmpty(bucketName);
      } else {
        try {
          // A time part that Long.valueOf cannot parse lands in the catch and counts as needing a
          // send.
          result = !TextUtils.equals(temp[0], bucketName) || !DateUtils.isToday(Long.valueOf(temp[1]));
        } catch (Exception e) {
          e.printStackTrace();
          result = true;
        }
      }
    }
    return result;
  }

  public static void track(Activity activity, ABTestDataItem item) {
    if (activity != null) {
      if (sSingletonMap.get(activity) == null) {
        sSingletonMap.put(activity, new HashMap<String, String>());
      }
      HashMap<String, String> hashMap = sSingletonMap.get(activity);
      hashMap.put(item.btsName, item.bucketName);
      // The whole map is sent each time, so the page property lists every test tracked on this
      // Activity, and a repeat run of a test overwrites its bucket.
      userTrackPageEvent(activity, hashMap);
    }
    // The commit event is attempted whether or not there is an Activity.
    userTrackCommitEvent(item);
  }

  /**
   * 66101 埋点
   *
   * @param abTestDataItem abTestDataItem
   */
  public static void userTrackCommitEvent(ABTestDataItem abTestDataItem) {
    if (!needCommitEvent(abTestDataItem.group, abTestDataItem.btsName, abTestDataItem.bucketName)) {
      return;
    }
    final StringBuilder sb = new StringBuilder();
    // Builds "btsName:bucket;", for example name t1 and bucket B give _abt=t1:B;, while a null
    // bucket drops the colon and gives t1;.
    if (abTestDataItem.btsName != null) {
      sb.append(abTestDataItem.btsName);
    }
    if (abTestDataItem.bucketName != null) {
      sb.append(":");
      sb.append(abTestDataItem.bucketName);
    }
    sb.append(";");
    String[] args = new String[]{"_abt=" + sb.toString()};
    TBS.Ext.commitEvent(66101, null, null, null, args);
    // The log is written after the event is sent, so that send marks this bucket as reported
    // today.
    writeLogTrack(abTestDataItem.group, abTestDataItem.btsName, abTestDataItem.bucketName);
  }

  /**
   * 2001 埋点
   *
   * @param activity 页面
   */
  public static void userTrackPageEvent(Activity activity, HashMap<String, String> hashMap) {
    if (hashMap == null || hashMap.isEmpty() || activity == null) {
      return;
    }
    final StringBuilder sb = new StringBuilder();
    // For example {t1=B, t2=A} gives "t1:B;t2:A;", in the map's iteration order.
    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (key != null) {
        sb.append(key);
      }
      if (value != null) {
        sb.append(":");
        sb.append(value);
      }
      sb.append(";");
    }
    Map<String, String> properties = new HashMap<>();
    properties.put("_abt", sb.toString());
    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);//页面信息更新
  }

  public static void writeLogTrack(String group, String btsName, String bucketName) {
    if (!ABTestInitializer.checkCacheInited()) {
      return;
    }
    String key = group + btsName;
    // A null or empty bucket is stored as "", giving ":millis", which later splits into "" and the
    // time.
    StringBuilder logBuilder = new StringBuilder()
        .append(TextUtils.isEmpty(bucketName) ? "" : bucketName).append(":")
        .append(String.valueOf(System.currentTimeMillis()));
    AVFSCacheManager.getInstance().cacheForModule(LOG_BLOCK).getFileCache().setObjectForKey(key, logBuilder.toString());
  }
}
