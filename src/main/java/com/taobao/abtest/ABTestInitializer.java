/*
 * Holds process-wide state for the library: the context, a lazily read app version name and the
 * config-center version number. bindConfigCenter reads the current "version" value and registers a
 * listener on the "abtest" group. Whenever that value rises, the listener calls
 * ABTestDataHelper.getAll, so a config bump refetches data even when today's fetch is already
 * stamped.
 */
package com.taobao.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.Globals;

public class ABTestInitializer {

  public static final String TAG = "ABTest";

  public static final String CONFIG_CENTER_GROUP = "abtest";

  public static Context sContext;

  public static boolean sConfigCenterBinded = false;

  public static String sAppVersion;

  public static int sVersion;

  /**
   * ABTest 的初始化方法，需要在 app 的入口调用之后才能使用 ABTest 相关的 api
   *
   * @param context 传入一个 Applicaton Context
   */
  public static void init(Context context) {
    // Keeps the application context, not an Activity; if init is skipped, getContext falls back to
    // Globals.
    sContext = context.getApplicationContext();
  }

  public static Context getContext() {
    return sContext != null ? sContext : Globals.getApplication().getApplicationContext();
  }

  public static SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(getContext());
  }

  public static boolean checkCacheInited() {
    return AVFSAdapterManager.getInstance().isInitialized();
  }

  public static String getAppVersion() {
    // The name is cached after the first successful lookup; on failure it stays null and is looked
    // up again on the next call.
    if (TextUtils.isEmpty(sAppVersion)) {
      PackageManager pm = ABTestInitializer.getContext().getPackageManager();
      try {
        PackageInfo pi = pm.getPackageInfo(ABTestInitializer.getContext().getPackageName(), 0);
        sAppVersion = pi.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return sAppVersion;
  }

  public static void bindConfigCenter() {
    // The flag makes repeated calls from fetchGroup register only one listener.
    if (sConfigCenterBinded) {
      return;
    }
    try {
      String v = OrangeConfig.getInstance().getConfig(CONFIG_CENTER_GROUP, "version", "0");
      // A non-numeric value leaves sVersion unchanged, which is 0 the first time.
      sVersion = Integer.parseInt(v);
    } catch (Exception e) {
      e.printStackTrace();
    }
    OrangeConfig.getInstance().registerListener(new String[]{CONFIG_CENTER_GROUP}, new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String 配置组名, boolean b) {
        String v = "0";
        // A missing or non-numeric value counts as version 0.
        int version = 0;
        try {
          v = OrangeConfig.getInstance().getConfig(配置组名, "version", "0");
          version = Integer.parseInt(v);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Only an increase refetches: 3→4 calls getAll, while 4→2 does not but stores 2, so a
        // later 2→3 fetches again.
        if (sVersion < version) {
          ABTestDataHelper.getAll();
        }
        sVersion = version;
      }
    });
    sConfigCenterBinded = true;
  }
}
