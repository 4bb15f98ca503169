/*
 * Picks and runs one bucket of an A/B test for a caller's code item. The constructor loads the
 * group's items through ABTestDataHelper. searchTest and runTest both scan those items for the
 * first entry of type 0 whose btsName matches, whose expTime is still ahead and whose version fits
 * the app. runTest then calls the public no-argument method named after the bucket by reflection
 * and tracks it, and it falls back to baseline() whenever nothing runs.
 */
package com.taobao.abtest;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.abtest.model.ABTestDataItem;

import java.lang.reflect.Method;

public class ABTest {
  public static final boolean DBG = true;

  public static final String TAG = "ABTest";

  public ABTestDataItem[] mABTestDataItems;

  public ABTest(String group) {
    mABTestDataItems = ABTestDataHelper.fetchGroup(group);//拉取group下的配置列表
  }

  /**
   * An empty version applies to every app version; otherwise it must equal the installed version
   * name exactly, so "1.2" does not match "1.2.0".
   */
  private boolean checkVersion(String version) {
    if (TextUtils.isEmpty(version)) return true;
    return TextUtils.equals(ABTestInitializer.getAppVersion(), version);
  }

  //根据配置中的bucket部分,反射执行相应方法,当换bucket数组时不需修改本地代码.
  private boolean doBucketNameMethod(ABTestCodeItem codeItem, String bucketName) {
    if (TextUtils.isEmpty(bucketName)) {
      return false;
    }
    //弱检测
    Method method = null;
    try {
      // getMethod finds only public methods that take no parameters, inherited ones included;
      // bucket "B" needs codeItem to have a public void B().
      method = codeItem.getClass().getMethod(bucketName);
    } catch (Exception e) {
      // 找不到对应方法,视为执行失败
    }
    //强检测
    if (method != null) {
      try {
        method.setAccessible(true);
        // An exception thrown inside the bucket method is caught here as well, so runTest then
        // runs baseline after the partial bucket code.
        method.invoke(codeItem);
        return true;
      } catch (Exception e) {
        // 执行失败,返回false
      }
    }
    return false;
  }

  public void runTest(ABTestCodeItem abTestCodeItem) {
    // With no Activity, track updates no page properties and only sends the commit event.
    runTest(null, abTestCodeItem);
  }

  /**
   * Applies the same matching rules as runTest but invokes and tracks nothing; returns null for an
   * empty name, no loaded data or no qualifying item.
   */
  public String searchTest(String testName) {
    if (TextUtils.isEmpty(testName)) {
      return null;
    }
    if (mABTestDataItems == null || mABTestDataItems.length <= 0) {
      return null;
    }
    //根据bts名字遍历列表进行查找
    for (int i = 0, length = mABTestDataItems.length; i < length; i++) {
      ABTestDataItem dataItem = mABTestDataItems[i];
      // expTime is in seconds and is scaled by 1000 before it is compared with the millisecond
      // clock.
      if (dataItem.type != 0) {
        continue;
      }
      //找到匹配的bts,检验有效期和版本支持
      if (TextUtils.equals(testName, dataItem.btsName)) {
        //判断过期时间
        if (dataItem.expTime * 1000L > System.currentTimeMillis()) {
          //判断上版本兼容性
          if (checkVersion(dataItem.version)) {
            return dataItem.bucketName;
          }
        }
      }
    }
    return null;
  }

  public void runTest(Activity activity, ABTestCodeItem abTestCodeItem) {
    // A null item or empty test name returns without even running baseline.
    if (abTestCodeItem == null || TextUtils.isEmpty(abTestCodeItem.mTestName)) return;
    if (mABTestDataItems == null || mABTestDataItems.length <= 0) {
      // No data, for example while today's first fetch is still in flight and fetchGroup returned
      // null, means the baseline runs.
      abTestCodeItem.baseline();
      return;
    }
    boolean success = false;
    //根据bts名字遍历列表进行查找
    for (int i = 0, length = mABTestDataItems.length; i < length; i++) {
      ABTestDataItem dataItem = mABTestDataItems[i];
      if (dataItem.type != 0) continue;
      //找到匹配的bts,检验有效期和版本支持
      if (TextUtils.equals(abTestCodeItem.mTestName, dataItem.btsName)) {
        //判断过期时间
        if (dataItem.expTime * 1000L > System.currentTimeMillis()) {
          //判断上版本兼容性
          if (checkVersion(dataItem.version)) {
            //测试bucket有效,尝试执行
            success = doBucketNameMethod(abTestCodeItem, dataItem.bucketName);
            if (success) {
              ABTestTrackHelper.track(activity, dataItem);
              // The loop stops at the first bucket that runs; if a match fails, later entries with
              // the same name are still tried.
              break;
            }
          }
        }
      }
    }
    if (!success) {
      //执行错误或无数据则执行基线
      abTestCodeItem.baseline();
    }
  }
}
