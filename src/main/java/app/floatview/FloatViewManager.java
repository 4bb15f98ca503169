/*
 * Decides whether and where to show a floating view by merging two FloatViewModel sources: a
 * message stored in SharedPreferences (accs) and the "lst_ui_config" Orange config. The
 * constructor merges the stored accs message first, then Orange, and mergeConfig lets each
 * non-empty accs field win while Orange fills the empty ones, writing into currentConfig.
 * updateFloatView runs currentConfig through permission, device, OS-version, end-time and
 * user-closed checks, then sends a show or hide command to FloatViewManagerService. onAccsMessage
 * and the Orange listener both rerun the merge and update.
 */
package app.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.permission.PermissionConfig;
import com.alibaba.wireless.wangwang.floatview.FloatViewManagerService;
import com.alibaba.wireless.wangwang.floatview.FloatViewModel;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import floatwindow.permission.FloatPermissionHelper;
import app.log.AsyncExecutor;
import app.scan.ServiceStarter;
import app.tracking2.PageTracker;
import app.routing.FrequencyChecker;
import app.util2.CollectionUtils;
import app.util3.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FloatViewManager {
    /**
     * Created by the first getInstance call, which also pays for registering the Orange listener
     * and reading preferences in the constructor.
     */
    public static FloatViewManager instance;

    /**
     * Merged result read by every check and by showFloatView; null until a merge finds a source
     * config, then updated in place field by field.
     */
    public FloatViewModel currentConfig = null;
    /**
     * Last successfully parsed config from each source; an empty input or a parse exception leaves
     * the previous object in place.
     */
    public FloatViewModel orangeConfig = null;
    public FloatViewModel accsConfig = null;

    public FloatViewManager() {
        // The listener reloads Orange and refreshes the view only when the merge reports a copied
        // field.
        OrangeConfig.getInstance().registerListener(new String[]{"lst_ui_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String key, boolean result) {
                if ("lst_ui_config".equals(key)) {
                    loadOrangeConfig();
                    if (mergeConfig(true)) {
                        updateFloatView();
                    }
                }
            }
        });

        // Accs is merged first so the Orange merge that follows can see which accs fields are set
        // and skip them.
        String accsConfig = readAccsMessage();
        parseAccsConfig(accsConfig);
        mergeConfig(false);

        loadOrangeConfig();
        mergeConfig(true);
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public static void markPermissionAsked() {
        // Both keys carry the app version name, so the asked flag and its time start over with
        // each new version.
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putBoolean("ask_user_for_permission" + AppContext.getVersionName(), true).apply();
            sp.edit().putLong("ask_user_for_permission_time" + AppContext.getVersionName(), System.currentTimeMillis()).apply();
        }
    }

    /**
     * 以下是存在sp中的。
     */
    public final void saveAccsMessage(String msg) {
        // Empty messages are neither stored nor parsed, so the last stored message stays in
        // effect.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString("accs_message", msg).apply();
        }
    }

    public final String readAccsMessage() {
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        return sp.getString("accs_message", "");
    }

    public final void parseAccsConfig(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            // On a parse exception the previous accsConfig stays and only the raw text is
            // reported.
            this.accsConfig = JSON.parseObject(msg, FloatViewModel.class);
        } catch (Exception e) {
            PageTracker.getInstance().sendException("JsonException", "float: " + msg);
        }

        if (accsConfig != null) {
            if (accsConfig.url != null && !accsConfig.url.startsWith("lst://nav?url=")) {
                accsConfig.url = "lst://nav?url=" + accsConfig.url;
            }
        }
    }

    public boolean isUserClosed() {
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        // With no config this reports closed, which keeps updateFloatView from showing anything.
        if (sp == null || currentConfig == null) {
            return true;
        }
        // The flag is keyed by config id, so a config with a new id shows again even if the user
        // closed an earlier one.
        return sp.getBoolean("user_close_float_view" + currentConfig.id, false);
    }

    public void setUserClosed() {
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp != null && currentConfig != null) {
            sp.edit().putBoolean("user_close_float_view" + currentConfig.id, true).apply();
        }
    }

    public final void loadOrangeConfig() {
        String content = OrangeConfig.getInstance().getConfig("lst_ui_config", "float_view_config", null);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            orangeConfig = JSON.parseObject(content, FloatViewModel.class);
        } catch (Exception e) {
            PageTracker.getInstance().sendException("JsonException", "float: " + content);
        }

        if (orangeConfig != null) {
            if (orangeConfig.url != null && !orangeConfig.url.startsWith("lst://nav?url=")) {
                orangeConfig.url = "lst://nav?url=" + orangeConfig.url;
            }
        }
    }

    /**
     * Copies one source into currentConfig, giving accs priority field by field. From Orange, a
     * field is copied only when accsConfig is null or its own field is empty. From accs, only
     * non-empty fields are copied, so an empty accs field keeps whatever currentConfig already
     * held. Example: accs {id "a", x ""} then Orange {id "o", x "10"} leaves id "a" and x "10".
     */
    public final boolean mergeConfig(boolean useFromOrange) {
        FloatViewModel config = useFromOrange ? orangeConfig : accsConfig;
        if (config == null) {
            return false;
        }

        if (currentConfig == null) {
            currentConfig = new FloatViewModel();
        }

        // Set when any field is copied, even with an unchanged value; with Orange and no
        // accsConfig every branch copies, so the result is true.
        boolean isUpdated = false;

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.id))) {
            currentConfig.id = config.id;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.id)) {
            currentConfig.id = config.id;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.hasCloseBtn))) {
            currentConfig.hasCloseBtn = config.hasCloseBtn;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.hasCloseBtn)) {
            currentConfig.hasCloseBtn = config.hasCloseBtn;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.x))) {
            currentConfig.x = config.x;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.x)) {
            currentConfig.x = config.x;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.y))) {
            currentConfig.y = config.y;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.y)) {
            currentConfig.y = config.y;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.image))) {
            currentConfig.image = config.image;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.image)) {
            currentConfig.image = config.image;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.url))) {
            currentConfig.url = config.url;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.url)) {
            currentConfig.url = config.url;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.startTime))) {
            currentConfig.startTime = config.startTime;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.startTime)) {
            currentConfig.startTime = config.startTime;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.endTime))) {
            currentConfig.endTime = config.endTime;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.endTime)) {
            currentConfig.endTime = config.endTime;
            isUpdated = true;
        }

        // devices is a list, so emptiness is checked as a collection rather than as text.
        if (useFromOrange && (accsConfig == null || CollectionUtils.isEmptyCollection(accsConfig.devices))) {
            currentConfig.devices = config.devices;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !CollectionUtils.isEmptyCollection(accsConfig.devices)) {
            currentConfig.devices = config.devices;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.minOsVersion))) {
            currentConfig.minOsVersion = config.minOsVersion;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.minOsVersion)) {
            currentConfig.minOsVersion = config.minOsVersion;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.maxOsVersion))) {
            currentConfig.maxOsVersion = config.maxOsVersion;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.maxOsVersion)) {
            currentConfig.maxOsVersion = config.maxOsVersion;
            isUpdated = true;
        }

        if (useFromOrange && (accsConfig == null || TextUtils.isEmpty(accsConfig.aboveOtherApps))) {
            currentConfig.aboveOtherApps = config.aboveOtherApps;
            isUpdated = true;
        } else if (!useFromOrange && accsConfig != null && !TextUtils.isEmpty(accsConfig.aboveOtherApps)) {
            currentConfig.aboveOtherApps = config.aboveOtherApps;
            isUpdated = true;
        }

        return isUpdated;
    }

    public final long parseTime(String time) {
        // Parses "yyyy-MM-dd HH:mm" in the device's default time zone; an unparseable string
        // yields 0.
        long longTimeInMillis = 0;
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = format.parse(time);
            calendar.setTime(d);
            longTimeInMillis = calendar.getTimeInMillis();
        } catch (ParseException ignored) {
        }
        return longTimeInMillis;
    }

    public final boolean isDeviceMatched() {
        if (currentConfig == null) {
            return false;
        }

        // When the list is reported empty every brand matches; otherwise one entry must equal
        // Build.BRAND, ignoring case.
        if (CollectionUtils.isEmptyCollection(currentConfig.devices)) {
            return true;
        }

        for (String device : currentConfig.devices) {
            if (device.equalsIgnoreCase(android.os.Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isOsVersionMatched() {
        if (currentConfig == null) {
            return false;
        }

        // Inclusive SDK range with both bounds parsed from text: min "21" and max "30" accept SDK
        // 21 through 30.
        return Build.VERSION.SDK_INT >= Integer.valueOf(currentConfig.minOsVersion)
            && Build.VERSION.SDK_INT <= Integer.valueOf(currentConfig.maxOsVersion);
    }

    /**
     * 仅仅处理时间
     */
    public final boolean isWithinTime() {
        if (currentConfig == null) {
            return false;
        }
        // Only the end time is compared, and the start time is just passed to the service; an
        // unparseable end time becomes 0, so this returns false.
        return System.currentTimeMillis() < parseTime(currentConfig.endTime);
    }

    public static boolean shouldAskPermission() {
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp == null) {
            return true;
        }

        // Returns the flag set by markPermissionAsked for this version: false until it is marked,
        // true afterwards or when preferences are unavailable.
        return sp.getBoolean("ask_user_for_permission" + AppContext.getVersionName(), false);
    }

    public static boolean isPermissionFrequencyPassed() {
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("lst_float_config", Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        // With no recorded time, 0 goes to FrequencyChecker as the last ask time, along with the
        // frequency from PermissionConfig.
        long last = sp.getLong("ask_user_for_permission_time" + AppContext.getVersionName(), 0);
        return FrequencyChecker.isExpired(PermissionConfig.get().getFloatFrequency(), last, null);
    }

    public boolean canShowFloat() {
        // Short-circuits in order, so a failed device check skips the OS and time checks.
        return isDeviceMatched() && isOsVersionMatched() && isWithinTime();
    }

    public boolean isAboveOtherApps() {
        if (currentConfig != null) {
            // Boolean.valueOf is true only for "true" ignoring case; null or any other text gives
            // false.
            return Boolean.valueOf(currentConfig.aboveOtherApps);
        }
        return false;
    }

    public void onAccsMessage(String msg) {
        // Saving before parsing lets the constructor reload this message after a restart; the view
        // updates only if the accs merge copied a field.
        saveAccsMessage(msg);
        parseAccsConfig(msg);
        if (mergeConfig(false)) {
            updateFloatView();
        }
    }

    /**
     * Without the float permission nothing is sent, not even a hide, and the merged aboveOtherApps
     * value decides which permission is checked. A config failing canShowFloat is actively hidden.
     * A user-closed config gets neither show nor hide.
     */
    public void updateFloatView() {
        // 如果没有权限，也不作处理。
        if (!FloatPermissionHelper.hasFloatPermission(FloatViewManager.getInstance().isAboveOtherApps())) {
            return;
        }

        if (!FloatViewManager.getInstance().canShowFloat()) {
            hideFloatView();
            return;
        }

        if (FloatViewManager.getInstance().isUserClosed()) {
            // 用户点击了关闭
            return;
        }

        showFloatView();
    }

    public void scheduleUpdate() {
        // Runs the same update on AsyncExecutor instead of on the caller's thread.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateFloatView();
            }
        });
    }

    public String toJson() {
        if (currentConfig == null) {
            return null;
        }
        return JSON.toJSONString(currentConfig);
    }

    public final void startFloatService(int type, boolean hasCloseBtn, int x, int y, String image, String url, long starttime, long endtime) {
        // The command travels as the "type" extra; only type 1 carries layout and timing extras,
        // while hide, remove and stop send 2, 3 and 4 alone.
        Intent service = new Intent(AppContext.getApplication(), FloatViewManagerService.class);
        service.putExtra("type", type);
        // 类型1为显示，需要带上全部参数
        if (1 == type) {
            service.putExtra("hasCloseBtn", hasCloseBtn);
            service.putExtra("x", x);
            service.putExtra("y", y);
            service.putExtra("image", image);
            service.putExtra("url", url);
            service.putExtra("starttime", starttime);
            service.putExtra("endtime", endtime);
        }

        try {
            // Start failures are reported through PageTracker with the exception message and not
            // rethrown, so callers get no signal.
            ServiceStarter.startService(AppContext.getApplication(), service);
        } catch (Exception e) {
            String message = e.getMessage();
            PageTracker.getInstance().sendException("StartServiceException", "crash: " + message);
        }
    }

    public final void showFloatView() {
        if (currentConfig != null) {
            // Config text becomes typed extras here: x and y must be integer text, and the times
            // go through parseTime, so a bad time is sent as 0.
            boolean hasCloseBtn = Boolean.valueOf(currentConfig.hasCloseBtn);
            int x = Integer.valueOf(currentConfig.x);
            int y = Integer.valueOf(currentConfig.y);
            String image = currentConfig.image;
            String url = currentConfig.url;
            long starttime = parseTime(currentConfig.startTime);
            long endtime = parseTime(currentConfig.endTime);

            startFloatService(1, hasCloseBtn, x, y, image, url, starttime, endtime);
        }
    }

    public void hideFloatView() {
        startFloatService(2, false, 0, 0, null, null, 0, 0);
    }

    public void removeFloatView() {
        startFloatService(3, false, 0, 0, null, null, 0, 0);
    }

    public void stopFloatView() {
        startFloatService(4, false, 0, 0, null, null, 0, 0);
    }
}
