/*
 * Opens a settings screen where the user can change this app's permissions, trying three intents
 * in turn: the one from PermissionConfig, then the app-details page, then the general settings
 * screen. Each attempt first checks that some activity resolves the intent, then starts it through
 * the manager's launcher. Resolvable attempts are reported to the tracker, and the first success
 * notifies the callback that openPermissionPage registered; onError fires only after all three
 * fail. initialize must run first so AppInfo2 has a context, otherwise canResolve rejects every
 * intent.
 */
package app.permission.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.wireless.aliprivacy.router.common.PermissionConfig;

import app.permission.core.info.AppInfo2;
import app.permission.core.callback.PermissionCallback;
import app.permission.util.IntentUtils;
import app.permission.util.SystemProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * permission settings which supply function to open permission setting page
 */

public class PermissionSettings {
    /**
     * Read once when the class loads; the manufacturer is the lower-cased Build.MANUFACTURER and
     * is sent with every tracked result.
     */
    public static SystemProperties.DeviceInfo deviceInfo;
    public static String manufacturer;

    static {
        deviceInfo = SystemProperties.getDeviceInfo();
        manufacturer = deviceInfo.getManufacturer();
    }

    public static void initialize(Context context, PermissionOptions options) {
        PermissionManager2.getInstance().init(context, options);
    }

    /**
     * open the permission setting page
     *
     * @param context  app context or activity context
     * @param flag     flag passed to the activity launcher
     * @param callback callback after open permission page
     */
    public synchronized static void openPermissionPage(Context context, int flag, PermissionCallback callback) {
        // Returning here happens before the callback is stored, so the callback from a previous
        // call stays registered.
        if (context == null) {
            return;
        }
        // The callback lives on the shared manager and is replaced by each call. Because the whole
        // method is synchronized, two concurrent calls cannot swap it while an attempt is running.
        PermissionManager2.getInstance().setCallback(callback);
        // If this is null, tryStartIntent returns false without reporting anything, and the
        // fallbacks run.
        Intent settingsIntent = PermissionConfig.getInstance().getConfigIntent();
        startIntent(context, settingsIntent, flag);
    }

    /**
     * 更新系统配置信息
     *
     * @param config 系统配置信息
     */
    public static void updateConfig(String config) {
        PermissionManager2.getInstance().updateConfig2(config);
    }

    public static void startIntent(Context context, Intent intent, int flag) {
        //systemConfig
        if (tryStartIntent(context, intent, flag)) {
            return;
        }
        //application details
        if (tryStartIntent(context, createAppDetailsIntent(context), flag)) {
            return;
        }
        //settings
        boolean result = tryStartIntent(context, createSettingsIntent(), flag);
        // The message and the intent given to onError are built fresh from createSettingsIntent,
        // not taken from the intents that were actually tried.
        if (!result && PermissionManager2.getInstance().getCallback() != null) {
            PermissionManager2.getInstance().getCallback().onError(new Exception("cann't start activity with intent：" + createSettingsIntent().toString()), createSettingsIntent());
        }
    }

    public static Intent createAppDetailsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//if use the context of activity, intent need new task
        // API 9 and later use the standard application-details action with a package URI. Older
        // releases open the settings app's InstalledAppDetails screen by class name. Every level
        // below 9 is at most FROYO, so one branch always applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    public static Intent createSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public static boolean tryStartIntent(Context context, Intent intent, int flag) {
        if (context == null || intent == null) {
            return false;
        }

        // An intent that no activity matches is reported with hasIntent false, so the launcher is
        // only called for intents some activity can handle.
        if (!IntentUtils.canResolve(intent)) {
            return reportFailure(intent, false);
        }
        try {
            PermissionManager2.getInstance().getLauncher().launch(context, intent, flag);
            return reportSuccess(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return reportFailure(intent, true);
        }
    }

    public static boolean reportFailure(Intent intent, boolean hasIntent) {
        reportResult(hasIntent, false, intent);
        return false;
    }

    public static boolean reportSuccess(Intent intent) {
        if (PermissionManager2.getInstance().getCallback() != null) {
            PermissionManager2.getInstance().getCallback().onSuccess(intent);
        }
        reportResult(true, true, intent);
        return true;
    }

    /**
     * Does nothing when there is no tracker. Otherwise it sends one event per attempt with the
     * manufacturer, package, version and both flags. For example, a resolvable intent whose launch
     * throws is sent as hasIntent=true and openSuccess=false.
     */
    public static void reportResult(boolean hasIntent, boolean openSuccess, Intent intent) {
        if (PermissionManager2.getInstance().getTracker() != null) {
            Map<String, String> params = new HashMap<>(7);
            params.put("manufacture", manufacturer);
            params.put("packageName", AppInfo2.getPackageName());
            params.put("versionCode", String.valueOf(AppInfo2.getVersionCode()));
            params.put("versionName", AppInfo2.getVersionName());
            params.put("hasIntent", String.valueOf(hasIntent));
            params.put("openSuccess", String.valueOf(openSuccess));
            if (intent != null) {
                params.put("intent", intent.toString());
            }
            PermissionManager2.getInstance().getTracker().track("permission_setting_page", 2101, "openPermissionSettingPage", params);
        }
    }
}
