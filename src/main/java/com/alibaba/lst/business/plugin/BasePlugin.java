/*
 * Serves web bridge actions for pages in a WebView: app install checks, update triggering,
 * permission and environment reports, system info, permission guides, media window opening and
 * closing the host screen. execute stores the callback and host activity in fields before
 * dispatching, and several handlers reply only through those fields, so they may run only after
 * execute has set them. System info comes from SystemInfoService, with the battery level kept by a
 * static receiver that stays registered until onDestroy. Results are cached per instance for one
 * minute, and actions that match no case fall through to WVBase.
 */
package com.alibaba.lst.business.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;
import com.taobao.update.datasource.UpdateDataSource;

import d.c.b.a.permission.PermissionGuideUtil;
import d.c.b.a.permission.sysinfo.JsonUtil;
import d.c.b.a.permission.sysinfo.SystemInfoService;
import d.c.f.config.EnvironmentConfig;
import app.service3.ServiceManager;
import app.common.framework.service.log.DisplayUtil;
import app.log.LogConfig;
import app.util3.AppContext;
import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.MediaPicker2;
import app.bridge.BridgeReply;
import app.bridge.JsonUtils2;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BasePlugin extends WVBase {

    public static final String METHOD_IS_INSTALL = "isInstall";
    public static final String METHOD_CHECK_APP_UPDATE = "checkAppUpdate";
    public static final String METHOD_OPEN_WIN = "openWindow";
    public static final String METHOD_BACK = "nativeBack";
    public static final String METHOD_CHECK_LOCATION_PERMISSION = "checkLocationPermission";
    public static final String METHOD_GET_SETTING = "getSetting";

    public static final String METHOD_SHOW_AUTH_GUIDE = "showAuthGuide";
    public static final String METHOD_GET_SYSTEM_INFO = "getSystemInfo";
    /**
     * Same string as METHOD_GET_SYSTEM_INFO, used as the key into mCachedResult and as a log label
     * rather than for dispatch.
     */
    public static final String GET_SYSTEM_INFO = "getSystemInfo";

    /**
     * Created lazily on the first getSystemInfo call and reused afterwards; getCallbackCache skips
     * the authorization step while it is still null.
     */
    public SystemInfoService mSystemInfoService;

    /**
     * 系统信息缓存Key
     */
    public static final String KEY_CACHE_TIME = "time";

    /**
     * Allowed authType values for showAuthGuide. The check is an exact, case-sensitive match
     * against these ten names, and any other value gets an invalid parameter failure.
     */
    public static final Set<String> AUTH_GUIDE_AUTHTYPE = new HashSet<>();

    static {
        AUTH_GUIDE_AUTHTYPE.add("SELFSTARTING");
        AUTH_GUIDE_AUTHTYPE.add("ADDRESSBOOK");
        AUTH_GUIDE_AUTHTYPE.add("CAMERA");
        AUTH_GUIDE_AUTHTYPE.add("PHOTO");
        AUTH_GUIDE_AUTHTYPE.add("LBS");
        AUTH_GUIDE_AUTHTYPE.add("NOTIFICATION");
        AUTH_GUIDE_AUTHTYPE.add("MICROPHONE");
        AUTH_GUIDE_AUTHTYPE.add("SHINFO");
        AUTH_GUIDE_AUTHTYPE.add("SHORTCUT");
        AUTH_GUIDE_AUTHTYPE.add("BACKGROUNDER");
    }

    /**
     * defines the log tag
     */
    public static final String TAG = "CommonAbility#systemInfo";
    /**
     * Overwritten by every execute call, so handlers that take no callback argument reply to the
     * most recent caller.
     */
    public WVCallBackContext mWVCallBackContext;
    /**
     * Host activity resolved in execute; when it is null the location check answers deny and the
     * back action does nothing.
     */
    public Activity mActivity;

    /**
     * cached battery info, kept up to date by the receiver below
     */
    public static boolean sBatteryBroadcastRegistered = false;
    /**
     * Static, so all plugin instances share one battery reading and one receiver registration.
     */
    public static int sCachedBatteryPercentage;
    public static final BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage: level 37 on scale 50 gives 3700 / 50 = 74.
                sCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };

    /**
     * Holds at most one entry, keyed by GET_SYSTEM_INFO, whose value has the shape {time, data};
     * it belongs to this instance, so another plugin instance starts with an empty cache.
     */
    public Map<String, JSONObject> mCachedResult = new ConcurrentHashMap<>();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // Stored before dispatch because isInstall, checkAppUpdate, getSystemInfo, showAuthGuide
        // and getSetting take no callback argument and reply through these fields.
        mWVCallBackContext = callback;
        mActivity = getHost(callback);
        switch (action) {

            case METHOD_IS_INSTALL:
                isInstall(params);
                return true;
            case METHOD_CHECK_APP_UPDATE:
                checkAppUpdate();
                return true;
            case METHOD_GET_SYSTEM_INFO:
                getSystemInfo(params);
                return true;

            case METHOD_SHOW_AUTH_GUIDE:
                //启动授权引导页
                showAuthGuide(params);
                return true;
            case METHOD_GET_SETTING:
                getSetting();
                return true;
            case METHOD_OPEN_WIN:
                // openWin only reports whether parsed parameters and a handler were available;
                // success or error is sent here with no payload.
                if (openWin(params, callback)) {
                    callback.success();

                } else {
                    callback.error();

                }
                return true;
            case METHOD_BACK:

                //原生关闭当前界面的能力
                if (null != mActivity) {
                    mActivity.finish();
                }
                return true;
            case METHOD_CHECK_LOCATION_PERMISSION:

                //定位权限的检查
                JSONObject data = new JSONObject();
                if (null == mActivity) {
                    data.put("result", "deny");
                    BridgeReply.replySuccessJson(callback, data);
                    return true;
                }

                // Both fine and coarse location must be granted for allow, so holding only coarse
                // reports deny. The reply is a success either way, with the answer in the result
                // field.
                boolean fineLocationGranted = checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, mActivity);
                boolean coarseLocationGranted = checkPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, mActivity);
                if (fineLocationGranted && coarseLocationGranted) {
                    data.put("result", "allow");
                    BridgeReply.replySuccessJson(callback, data);
                } else {
                    data.put("result", "deny");
                    BridgeReply.replySuccessJson(callback, data);
                }
                return true;

            default:
                break;
        }
        // Actions not matched above are handed to WVBase, and its answer decides whether the
        // bridge counts the call as handled.
        if (super.execute(action, params, callback)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the JSON message for a url and passes it, with the resolved context and web view, to
     * the handler's uploadMedia. Returns false when the message does not parse or no handler is
     * found.
     */
    private boolean openWin(String message, WVCallBackContext callback) {
        JSONObject params = JsonUtils2.parseObject(message);
        MediaPicker2 handler = getBaseHandler(callback);
        if (null != params && null != handler) {
            String mUrl = params.getString("url");
            handler.uploadMedia(this.getContext(callback), getWebView(callback), mUrl, null, -1);
            return true;
        }

        return false;

    }

    /**
     * Uses the resolved context itself when it implements MediaPicker2, otherwise the handler
     * registered in WebPluginRegistry, which may be null.
     */
    private MediaPicker2 getBaseHandler(WVCallBackContext callback) {
        MediaPicker2 handler;
        Context context = getContext(callback);
        if (context != null && context instanceof MediaPicker2) {
            handler = (MediaPicker2) context;
        } else {
            handler = WebPluginRegistry.getInstance().getRequestHandler();
        }
        return handler;
    }

    /**
     * Pre takes precedence over daily; when neither flag is set the result is online.
     */
    public static String getEnv() {
        EnvironmentConfig config = ServiceManager.get(EnvironmentConfig.class);
        String env = "online";
        if (config.isPre()) {
            env = "pre";
        } else if (config.isDaily()) {
            env = "daily";
        }
        return env;
    }

    /**
     * Release is the inverse of LogConfig.isEnabled, so builds with logging enabled report
     * isRelease false.
     */
    public static boolean isRelease() {
        return !LogConfig.isEnabled();
    }

    public void getSetting() {

        // authSetting
        JSONObject authSetting = new JSONObject();
        // Permissions are checked against the application context rather than the host activity,
        // so this works with no activity resolved. Album reflects READ_EXTERNAL_STORAGE.
        boolean hasLocationPermission = checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, AppContext.getApplication());
        boolean hasCameraPermission = checkPermissionGranted(Manifest.permission.CAMERA, AppContext.getApplication());
        boolean hasAudioRecordPermission = checkPermissionGranted(Manifest.permission.RECORD_AUDIO, AppContext.getApplication());
        boolean hasRWStoragePermission = checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, AppContext.getApplication());
        boolean hasWriteStoragePermission = checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppContext.getApplication());
        authSetting.put("location", hasLocationPermission);
        authSetting.put("camera", hasCameraPermission);
        authSetting.put("audioRecord", hasAudioRecordPermission);
        authSetting.put("album", hasRWStoragePermission);
        authSetting.put("writeStorage", hasWriteStoragePermission);

        // envSetting
        JSONObject envSetting = new JSONObject();
        envSetting.put("env", getEnv());
        envSetting.put("isRelease", isRelease());

        // result
        JSONObject result = new JSONObject();
        result.put("authSetting", authSetting);
        result.put("envSetting", envSetting);
        BridgeReply.replySuccessWithTracking(mWVCallBackContext, result);
    }

    /**
     * Takes the package name from the android key of the JSON params. Unparsable params, a missing
     * key or a package that is not installed all end in a failure reply with an empty object.
     */
    public void isInstall(String params) {

        JSONObject paramJson = JsonUtils2.parseObject(params);
        String packageName = null;
        if (null != paramJson) {
            packageName = paramJson.getString("android");
        }
        boolean isInstall = checkAppInstalled(this.getContext(mWVCallBackContext), packageName);
        if (isInstall) {
            BridgeReply.replySuccessWithTracking(mWVCallBackContext, new JSONObject());
        } else {
            BridgeReply.replyFailureWithTracking(mWVCallBackContext, new JSONObject());
        }

    }

    /**
     * Below API 23 (M) runtime permissions do not exist, so every permission counts as granted.
     * Apps targeting M or later use Context.checkSelfPermission; older targets go through
     * PermissionChecker, which also weighs the permission's app-op state.
     */
    private boolean checkPermissionGranted(String permission, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int result;
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(permission);
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission);
        }

        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /*检测app安装与否*/
    private boolean checkAppInstalled(Context context, String aimPackageName) {
        // A null context or an empty package name returns false without querying the package
        // manager.
        if (context == null || TextUtils.isEmpty(aimPackageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed; any exception counts as not installed.
            context.getPackageManager().getPackageInfo(aimPackageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Starts the update check and replies success at once with an empty object, without waiting
     * for the update outcome.
     */
    public void checkAppUpdate() {

        UpdateDataSource.getInstance().startUpdate(false, false);
        BridgeReply.replySuccessWithTracking(mWVCallBackContext, new JSONObject());
    }


    /*获取view*/

    public IWVWebView getWebView(WVCallBackContext callback) {
        // Prefers the web view attached to the callback and falls back to the plugin's own
        // mWebView when the callback or its web view is null.
        if (null == callback) {
            return mWebView;
        }
        IWVWebView callbackWebView = callback.getWebview();
        return callbackWebView == null ? mWebView : callbackWebView;
    }

    /*获取context*/
    public Context getContext(WVCallBackContext callback) {
        // Resolution order: host activity first, then the web view's context, then the plugin's
        // mContext.
        Activity activity = getHost(callback);
        if (activity == null) {
            IWVWebView callbackWebView = getWebView(callback);
            return callbackWebView == null ? this.mContext : callbackWebView.getContext();
        }
        return activity;
    }


    public Activity getHost(WVCallBackContext callback) {
        // Looks up the activity through the callback's web view first and only then checks whether
        // mContext is itself an Activity.
        Activity activity = BridgeReply.getActivity(getWebView(callback));
        return activity == null ? getHost() : activity;
    }

    /*获取宿主Activity*/
    private Activity getHost() {
        return this.mContext != null && this.mContext instanceof Activity ? (Activity) this.mContext : null;
    }

    /*获取缓存byKey*/
    private JSONObject getCallbackCache(Activity activity) {
        // Expects getSystemInfo to have already confirmed a fresh cache entry. When both the
        // service and the activity exist, the stored data object goes to putAuthorizations before
        // it is returned.
        JSONObject result = mCachedResult.get(GET_SYSTEM_INFO).getJSONObject("data");
        if (mSystemInfoService != null && activity != null) {
            mSystemInfoService.putAuthorizations(activity, result);
        }

        return result;
    }


    /*电量*/
    private int getCurrentBatteryPercentage() {
        // Once the static receiver is registered, the value it keeps updating is returned
        // directly.
        if (sBatteryBroadcastRegistered) {
            return sCachedBatteryPercentage;
        }
        try {
            Context context = AppContext.getApplication();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the last
            // one at once and the first reading needs no wait. From then on the receiver keeps
            // sCachedBatteryPercentage current.
            Intent intent = context.registerReceiver(sBroadcastReceiver, intentFilter);
            sBatteryBroadcastRegistered = true;
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // read battery percentage
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                sCachedBatteryPercentage = level * 100 / scale;
                return sCachedBatteryPercentage;
            }
        } catch (Exception e) {
            TLog.loge(TAG, "getCurrentBatteryPercentage...e=" + e);
        }
        // When reading fails, the last cached value is returned; it is 0 if no reading has ever
        // succeeded.
        return sCachedBatteryPercentage;
    }

    /*获取系统信息*/
    public void getSystemInfo(String params) {
        // Caching stays on unless the request sends needCache false. With it off, this call
        // neither reads nor writes the cache.
        boolean needCache = true;
        //默认取系统缓存
        JSONObject request = JsonUtils2.parseObject(params);
        if (null != request && request.containsKey("needCache")) {
            needCache = request.getBooleanValue("needCache");
        }
        if(null == mSystemInfoService) {
            mSystemInfoService = new SystemInfoService();
        }
        if (needCache) {
            JSONObject cache = mCachedResult.get(GET_SYSTEM_INFO);
            long time = JsonUtil.getLong(cache, KEY_CACHE_TIME);
            // The cache is used only when its timestamp is positive and younger than 60 * 1000 =
            // 60000 ms. An entry stored at t is reused by a call at t + 59999, while a call at t +
            // 60000 rebuilds it.
            if (cache != null && time > 0 && (System.currentTimeMillis() - time) < 60 * 1000) {

                JSONObject result = getCallbackCache(mActivity);
                BridgeReply.replySuccessWithTracking(mWVCallBackContext, result);
                TLog.logd(TAG, GET_SYSTEM_INFO, "use cache");
                return;
            }
        }

        if(null == mSystemInfoService) {
            mSystemInfoService = new SystemInfoService();
        }
        try {
            // Exceptions from building the info are logged here and not rethrown.
            getSystemInfoInnerCompat(needCache);
        } catch (Exception e) {
            TLog.loge(TAG, GET_SYSTEM_INFO, e.getMessage());
        }

    }

    private void showAuthGuide(String params) {
        JSONObject paramJson = JsonUtils2.parseObject(params);
        if (null != paramJson) {
            // authType must be present and be one of AUTH_GUIDE_AUTHTYPE. A valid type replies
            // success, with shown reporting whether PermissionGuideUtil displayed a guide for the
            // host activity.
            String authType = paramJson.getString("authType");
            JSONObject data = new JSONObject();
            if (null == authType || !AUTH_GUIDE_AUTHTYPE.contains(authType)) {
                JSONObject errorResult = new JSONObject();
                errorResult.put("errorMessage", "invalid parameter!");
                BridgeReply.replyFailureWithTracking(mWVCallBackContext, errorResult);
            } else {
                String logTag = "AriverPermission:OpenAuthExtension";
                TLog.logd(TAG, logTag, "showAuthGuide authType = " + authType);
                boolean isShown = PermissionGuideUtil.showPermissionGuide(authType, mActivity);
                TLog.logd(TAG, logTag, "showAuthGuide, isShown: " + isShown);

                data.put("shown", isShown);
                BridgeReply.replySuccessWithTracking(mWVCallBackContext, data);
            }

        }
    }

    /*设置系统信息缓存*/
    private void setSystemInfoCache(JSONObject result) {
        // Stores the result with the current time so getSystemInfo can judge its age; replacing
        // the single entry restarts the 60 second window.
        JSONObject cache = new JSONObject();
        cache.put(KEY_CACHE_TIME, System.currentTimeMillis());
        cache.put("data", result);
        mCachedResult.put(GET_SYSTEM_INFO, cache);
    }

    /*WEBVIEW生命周期*/

    private void unregisterBroadcastReceiver() {
        // Clears the shared flag after unregistering, so the next battery read registers the
        // receiver again. Failures, such as unregistering a receiver that is not registered, are
        // logged and ignored.
        try {
            if (sBatteryBroadcastRegistered) {
                Context context = AppContext.getApplication();
                context.unregisterReceiver(sBroadcastReceiver);
                sBatteryBroadcastRegistered = false;
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterBroadcastReceiver", "unregisterBroadcastReceiver...e=" + e);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before the base teardown. The receiver and its flag are static, so this stops
        // battery updates for every plugin instance.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * 获取titlebar位于屏幕中的高度
     */
    public int getTitleBarRawHeight() {
        // Fixed 48 dp title bar height, converted to pixels for the current display.
        return DisplayUtil.dpToPx(48.0F);
    }

    private void getSystemInfoInnerCompat(final boolean needCache) {

        // The input combines the live battery percentage and the title bar height with a fixed
        // language of cn and a font size of 16.
        SystemInfoService.SystemInfoInput input = SystemInfoService.SystemInfoInput.create();
        input.battery = getCurrentBatteryPercentage();
        input.titleBarHeight = getTitleBarRawHeight();
        input.language = "cn";
        input.fontSize = 16f;

        JSONObject result = mSystemInfoService.getSystemInfo(mActivity, input);
        // Only non-null results are cached, and only when caching was requested. The reply is sent
        // either way, with whatever the service returned.
        if (needCache && result != null) {
            setSystemInfoCache(result);
        }

        BridgeReply.replySuccessWithTracking(mWVCallBackContext, result);
    }


}
