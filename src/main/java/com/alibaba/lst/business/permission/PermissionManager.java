/*
 * Manages the notification permission guide. init fetches guide texts and a period from a remote
 * resource, and saveConfig stores them in the lst_permission_config preferences.
 * maybePromptNotification uses per-version flag and timestamp keys in those same preferences to
 * decide whether promptNotification shows the dialog. Only the type "lst.permission.notification"
 * is acted on; any other type does nothing or reports not enabled. A prompt needs notifications
 * off and all four texts stored, so nothing shows before a successful fetch. dismissNotification
 * and requestPermission both open the system notification settings.
 */
package com.alibaba.lst.business.permission;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.permission.NotificationPermissionHelper;
import app.tracking2.PageTracker;
import app.observable.NetObservables;
import app.rx.DefaultErrorSubscriber;
import app.log.LogConfig;
import app.util3.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class PermissionManager {

    public static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Shows the dialog only when notifications are disabled and title, banner, content and
     * subContent are all non-empty. loadConfig always returns an object, so the null check never
     * stops the flow on its own.
     */
    public void promptNotification(Context context, String permissionType, String source) {
        if ("lst.permission.notification".equals(permissionType)) {
            if (!isNotificationEnabled(context, permissionType)) {
                HomePushPermissionGuideTextConfig config = loadConfig(context);
                if (config != null && !TextUtils.isEmpty(config.title) &&
                        !TextUtils.isEmpty(config.banner) &&
                        !TextUtils.isEmpty(config.content) &&
                        !TextUtils.isEmpty(config.subContent)) {
                    new NotificationPermissionHelper().showPermissionDialog(context, config, source);
                    // The show time is stored only after the dialog appears, under type plus app
                    // version plus "timestamp". maybePromptNotification measures the period from
                    // it, so a skipped prompt is retried on the next call.
                    final SharedPreferences preferences = context.getSharedPreferences("lst_permission_config", Context.MODE_PRIVATE);
                    preferences.edit().putLong(permissionType + AppContext.getVersionName() + "timestamp", System.currentTimeMillis()).apply();
                }
            }
        }

    }

    /**
     * Unknown types return false, so callers see them as not enabled.
     */
    public boolean isNotificationEnabled(Context context, String permissionType) {
        boolean enabled = false;
        if ("lst.permission.notification".equals(permissionType)) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            enabled = manager.areNotificationsEnabled();
        }
        return enabled;
    }

    public void dismissNotification(Context context, String permissionType) {
        if ("lst.permission.notification".equals(permissionType)) {
            NotificationPermissionHelper helper = new NotificationPermissionHelper();
            helper.openNotificationSettings(context);
        }
    }

    /** Callers name the settings request this way: opens the same settings page. */
    public void requestPermission(Context context, String permissionType) {
        dismissNotification(context, permissionType);
    }

    /**
     * Writes all five fields in one batch committed with apply(). config must be non-null because
     * each field is read directly.
     */
    public void saveConfig(Context context, HomePushPermissionGuideTextConfig config) {
        SharedPreferences preferences = context.getSharedPreferences("lst_permission_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("period", config.period);
        editor.putString("banner", config.banner);
        editor.putString("title", config.title);
        editor.putString("content", config.content);
        editor.putString("subContent", config.subContent);
        editor.apply();
    }

    /**
     * A missing period defaults to 7 days and missing texts to null. promptNotification treats
     * null texts as not ready to show.
     */
    public HomePushPermissionGuideTextConfig loadConfig(Context context) {
        HomePushPermissionGuideTextConfig config = new HomePushPermissionGuideTextConfig();
        SharedPreferences preferences = context.getSharedPreferences("lst_permission_config", Context.MODE_PRIVATE);
        int defaultDays = 7;
        config.period = preferences.getInt("period", defaultDays);
        config.banner = preferences.getString("banner", null);
        config.title = preferences.getString("title", null);
        config.content = preferences.getString("content", null);
        config.subContent = preferences.getString("subContent", null);
        return config;
    }

    /**
     * At launch (the message centre job): fetches the guide texts, so that a later prompt has them.
     */
    public void init(Application application) {
        fetchRemoteConfig(application);
    }

    /**
     * test follows LogConfig.traceEnabled, and results are handled on the main thread. Only the
     * first element of homePushPermissionGuide is used. A missing key or field throws
     * JSONException, which is logged and sent as a tracking hit. saveConfig runs only after every
     * field is read, so earlier stored texts stay as they were when parsing stops.
     */
    public void fetchRemoteConfig(final Context context) {
        HomePushPermissionGuideRequest homePushPermissionGuideRequest = new HomePushPermissionGuideRequest();
        homePushPermissionGuideRequest.test = LogConfig.traceEnabled;
        NetObservables.requestObservable(new NetRequest(homePushPermissionGuideRequest, null)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultErrorSubscriber<NetResult>() {
                    @Override
                    public void onNext(NetResult result) {
                        if (result != null && result.isApiSuccess()) {
                            JSONObject jsonData = result.getJsonData();
                            if (jsonData != null) {
                                try {
                                    JSONArray array = jsonData.getJSONArray("homePushPermissionGuide");
                                    if (array != null && array.length() > 0) {
                                        JSONObject configObject = array.getJSONObject(0);
                                        HomePushPermissionGuideTextConfig remoteConfig = new HomePushPermissionGuideTextConfig();
                                        // The server sends period as a string, so it is parsed to
                                        // an int number of days.
                                        remoteConfig.period = Integer.parseInt(configObject.getString("period"));
                                        remoteConfig.banner = configObject.getString("banner");
                                        remoteConfig.title = configObject.getString("title");
                                        remoteConfig.content = configObject.getString("content");
                                        remoteConfig.subContent = configObject.getString("subContent");
                                        PermissionManager.getInstance().saveConfig(context, remoteConfig);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    final PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PermissionManager");
                                    hitBuilder.setControl("HomePushPermissionGuideRequest");
                                    hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                                    hitBuilder.send();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The version name is part of every key, so an app upgrade restarts the cycle with a fresh
     * first-call flag. On later calls, a missing timestamp reads as 0. The second call after an
     * upgrade therefore prompts at once, because the current epoch time far exceeds, for example,
     * 7 * 24 * 3600 * 1000 = 604800000 ms.
     */
    public void maybePromptNotification(Context context, String permissionType, String source) {
        if ("lst.permission.notification".equals(permissionType)) {
            HomePushPermissionGuideTextConfig config = loadConfig(context);
            if (config != null) {
                SharedPreferences preferences = context.getSharedPreferences("lst_permission_config", Context.MODE_PRIVATE);
                // 当前版本首次调用只记录标记，不弹出提示
                if (preferences.getBoolean(permissionType + AppContext.getVersionName() + "flag", true)) {
                    preferences.edit().putBoolean(permissionType + AppContext.getVersionName() + "flag", false).apply();
                } else {
                    long timestamp = preferences.getLong(permissionType + AppContext.getVersionName() + "timestamp", 0L);
                    long current = System.currentTimeMillis();
                    // The 24L makes the product long, so a large period in days cannot overflow
                    // int during the multiplication.
                    if (current - timestamp >= config.period * 24L * 3600L * 1000) {
                        promptNotification(context, permissionType, source);
                    }
                }
            }
        }
    }

    /**
     * Guide texts plus a period in days, shared by the remote fetch, preferences storage and the
     * dialog helper.
     */
    @Pojo
    public static class HomePushPermissionGuideTextConfig {
        public int period;
        public String banner;
        public String title;
        public String content;
        public String subContent;
    }
}
