/*
 * Fetches all test items from a remote service and caches them per group in a file cache. A
 * request is skipped when shared preferences show a fetch stamped today. fetchGroup serves a group
 * from the cache when today's stamp exists; otherwise it starts getAll and returns null at once.
 * The response listener groups items on a background thread, writes one array per group name, and
 * then stamps the fetch time that isFetchToday reads.
 */
package com.taobao.abtest;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.taobao.abtest.model.ABTestDataItem;
import com.taobao.abtest.model.ABTestRequest;
import com.taobao.abtest.model.ABTestResponse;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ABTestDataHelper {
  public static final boolean DBG = true;

  public static final String TAG = "ABTest";

  /**
   * Only starts the request; unlike fetchGroup it binds no config listener and returns nothing.
   */
  public static void fetchAll() {
    //判断是否给同一份数据做过请求
    if (!isFetchToday()) {
      getAll();
    }
  }

  public static ABTestDataItem[] fetchGroup(String group) {
    // Binding here lets a later config version increase trigger getAll even before any data is
    // cached.
    ABTestInitializer.bindConfigCenter();//绑定配置中心,只会执行一次
    //判断是否给同一份数据做过请求
    if (isFetchToday()) {
      //有缓存有返回有过期时间的直接取之,无需等待,假定同一份活动数据同一天只请求一次
      ABTestDataItem[] itemList = readFromCache(group);
      // Even with today's stamp, a group missing from the last response has no entry, so it falls
      // through to a new request.
      if (itemList != null) {
        return itemList;
      }
    }
    //没有同一天同一份缓存则进行请求
    getAll();
    // The request completes asynchronously, so the caller gets null now and sees data only on a
    // later call after the cache is written.
    return null;
  }

  public static void getAll() {
    ABTestRequest abTestRequest = new ABTestRequest();
    // The response is parsed into ABTestResponse, which is why onSuccess can cast data to it.
    RemoteBusiness.build(abTestRequest).registeListener((MtopListener) new ABTestRemoteListener())
        .startRequest(0, ABTestResponse.class);
  }

  public static class ABTestRemoteListener implements IRemoteBaseListener {
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object extraData) {
      if (data != null) {
        ABTestResponse abTestResponse = (ABTestResponse)data;
        if (abTestResponse.getData() != null) {
          final ABTestResponse.ABTestResponseData data1 = abTestResponse.getData();
          // Grouping and the file writes run on a new thread instead of the callback's thread.
          new Thread(new Runnable() {
            @Override
            public void run() {
              //根据group字段对返回数据进行分类
              HashMap<String, ArrayList<ABTestDataItem>> temp = new HashMap<>();
              if (data1.result != null) {
                for (ABTestDataItem item : data1.result) {
                  // Items without a group are dropped, since fetchGroup could never look them up.
                  if (TextUtils.isEmpty(item.group)) {
                    continue;
                  }
                  // Example: items with groups a, b, a give a→[item1, item3] and b→[item2], in
                  // response order.
                  if (temp.containsKey(item.group)) {
                    temp.get(item.group).add(item);//相同分组放进统一数组
                  } else {//新分组
                    ArrayList<ABTestDataItem> list = new ArrayList<>();
                    list.add(item);
                    temp.put(item.group, list);
                  }
                }
                //每种分类进缓存,每个分组以ABTestDataItem[]形式存在
                for (Map.Entry<String, ArrayList<ABTestDataItem>> entry : temp.entrySet()) {
                  // Each write replaces that group's cached array; groups absent from this
                  // response keep their earlier entries.
                  ABTestDataHelper.writeToCache(entry.getKey(), entry.getValue().toArray(new ABTestDataItem[entry.getValue().size()]));
                }
              }
              //记录今日已做同一份数据的请求
              setFetchToday();
            }
          }).start();
        }
      }
    }

    /**
     * Failures set no stamp, so the next fetchGroup or fetchAll requests again.
     */
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
      onError(i, mtopResponse, o);
    }
  }

  /**
   * @return 是否做过同一份数据的请求
   */
  public static boolean isFetchToday() {
    // A missing key yields 0, the epoch, which isToday treats as not today, so a request is made.
    long time = ABTestInitializer.getSharedPreferences().getLong("ABTest_FetchTime", 0);
    return DateUtils.isToday(time);
  }

  /**
   * 记录今日已做同一份数据的请求
   */
  public static void setFetchToday() {
    ABTestInitializer.getSharedPreferences().edit().putLong("ABTest_FetchTime", System.currentTimeMillis()).apply();
  }

  public static ABTestDataItem[] readFromCache(String cacheKey) {
    // An uninitialized cache layer reads as a miss.
    if (!ABTestInitializer.checkCacheInited()) {
      return null;
    }
    ABTestDataItem[] list = (ABTestDataItem[])AVFSCacheManager.getInstance()
        .cacheForModule("ABTest").getFileCache().objectForKey(cacheKey);
    return list;
  }

  /**
   * @param cacheKey
   * @param data
   * @return 是否缓存成功
   */
  public static boolean writeToCache(String cacheKey, ABTestDataItem[] data) {
    // When the cache layer is not ready nothing is stored, and later reads of this group miss.
    if (!ABTestInitializer.checkCacheInited()) {
      return false;
    }
    boolean result = AVFSCacheManager.getInstance().cacheForModule("ABTest")
        .getFileCache().setObjectForKey(cacheKey, data);
    return result;
  }
}
