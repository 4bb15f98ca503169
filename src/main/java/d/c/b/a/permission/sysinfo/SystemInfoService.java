/*
 * Builds a JSON object describing the device, screen and app for a given Activity. getSystemInfo
 * fills device fields first, then screen sizes from DisplayMetrics, then fields that need a
 * SystemInfoInput, and finally permission and setting states from putAuthorizations. A null
 * metrics or null input stops early and returns what was filled so far, and any exception is
 * logged with the partial object still returned. Sizes in dp are pixel counts divided by the
 * display density, and the static helpers read the status bar dimension and total internal
 * storage.
 */
package d.c.b.a.permission.sysinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.trace.service.GuideState;

import java.io.File;

public class SystemInfoService {

    /**
     * Holds values the caller knows but the system metrics do not: battery is a percentage,
     * titleBarHeight is in pixels and gets converted to dp, and a fontSize of 0 stands for unset.
     */
    public static class SystemInfoInput {
        public String language;
        public float titleBarHeight;
        public float fontSize;
        public int battery;

        public static SystemInfoInput create() {
            return new SystemInfoInput();
        }
    }

    public JSONObject getSystemInfo(Activity activity, SystemInfoInput input) {
        JSONObject result = new JSONObject();
        if (activity == null) {
            return result;
        }

        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

            result.put("apiLevel", Build.VERSION.SDK_INT);
            result.put("brand", Build.BRAND);
            result.put("storage", getInternalMemorySize(activity));
            result.put("system", Build.VERSION.RELEASE);
            result.put("platform", "Android");
            result.put("model", Build.MANUFACTURER + " " + Build.MODEL);

            if (metrics == null) {
                return result;
            }

            final float density = metrics.density;
            // screenHeight and screenWidth stay in raw pixels, while screen, windowWidth and
            // windowHeight are in dp; 1080 pixels at density 3.0 give a windowWidth of 360.
            final int screenWidth = Math.round(metrics.widthPixels / density);
            result.put("screenHeight", metrics.heightPixels);
            result.put("screenWidth", metrics.widthPixels);
            JSONObject screen = new JSONObject();
            screen.put("width", Math.round(metrics.widthPixels / density));
            screen.put("height", Math.round(metrics.heightPixels / density));
            result.put("screen", screen);
            result.put("pixelRatio", density);
            result.put("windowWidth", screenWidth);
            result.put("statusBarHeight", getStatusBarHeight(activity, density));

            if (input == null) {
                return result;
            }

            result.put("windowHeight", getWindowHeight(metrics));
            result.put("currentBattery", input.battery + "%");
            result.put("titleBarHeight", Math.round(input.titleBarHeight / density));
            result.put("app", "MMC");
            result.put("language", input.language);
            result.put("version", GuideState.getVersionName(activity));
            // set fontSize to 16 for default
            result.put("fontSizeSetting", input.fontSize == 0 ? 16f : input.fontSize);
            putAuthorizations(activity, result);
        } catch (Exception e) {
            TLog.loge("SystemInfoService", "getSystemInfo", "exception detail: " + e.getMessage());
        }


        return result;
    }

    public void putAuthorizations(Activity activity, JSONObject result) {
        String value = OnlineSwitch.register("ta_systeminfo_update_setting").getValue();
        // An empty switch value counts as true, and any value other than the exact string true
        // leaves out every authorization field.
        boolean useNewSystemInfo = "true".equals(TextUtils.isEmpty(value) ? "true" : value);

        if (!useNewSystemInfo) {
            return;
        }

        // Before API 23, permissions are granted at install time, so the three flags are reported
        // as true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result.put("cameraAuthorized", SystemUtils.hasPermission(activity, Manifest.permission.CAMERA));
            result.put("locationAuthorized", SystemUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) || SystemUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
            result.put("microphoneAuthorized", SystemUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO));
        } else {
            result.put("cameraAuthorized", true);
            result.put("locationAuthorized", true);
            result.put("microphoneAuthorized", true);
        }
        result.put("notificationAuthorized", SystemUtils.isNotificationEnabled(activity));
        result.put("locationEnabled", SystemUtils.isLocationEnabled(activity));
        result.put("wifiEnabled", SystemUtils.isWifiEnabled(activity));
    }

    /**
     * @return StatusBar height, unity is dp
     */
    public final float getStatusBarHeight(Activity activity, float density) {
        final Rect rect = new Rect();

        if (activity == null || !(density > 0)) {
            return 0;
        }

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        float statusBarHeight = rect.top;

        // A top of 0 from the visible frame falls back to the system status_bar_height dimension;
        // 72 pixels at density 3.0 yield 24 dp. The negated density test above also rejects NaN.
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarPixels(activity);
        }
        return statusBarHeight / density;
    }

    /**
     * @return Screen height, unity is dp
     */
    public final int getWindowHeight(DisplayMetrics metrics) {
        int height = 0;

        if (metrics != null) {
            height = Math.round(metrics.heightPixels / metrics.density);
        }

        TLog.logd("SystemInfoService", "getHeight", "height\uff1a" + height);
        return height;
    }

    public static float getStatusBarPixels(Context context) {
        if (context == null) {
            return 0.0F;
        }

        // getIdentifier returns 0 when the platform has no such dimension, which gives 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String getInternalMemorySize(Context context) {
        // getBlockSizeLong and getBlockCountLong exist only from API 18, so older devices get an
        // empty string.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "";
        }

        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Total size is blocks times block size; for example, 30,000,000 blocks of 4096 bytes
            // give 122,880,000,000 bytes, formatted as 123 GB.
            long totalBlocks = stat.getBlockCountLong();
            return ByteFormatUtil.formatSize(totalBlocks * blockSize);
        } catch (Throwable e) {
            TLog.loge("SystemInfoService", "getInternalMemorySize", "getInternalMemorySize...", e);
            return "";
        }
    }

}
