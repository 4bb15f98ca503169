/*
 * Shows a dialog that sends the user to the app's store page, with its texts, links, frequency and
 * device list taken from remote config. getInstance lazily builds the single module, whose
 * constructor registers a listener that reloads config on each update. showPrompt reloads config
 * again, falls back to a resource-based default, and checks frequency and device brand. It then
 * builds the dialog on the top activity and, once shown, stores the app version and time in user
 * prefs, which shouldShow reads on the next call. The exposure and every dialog action are
 * reported through SpmTracker.
 */
package com.alibaba.lst.business.aso;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.segments.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.ui.BrandChecker;
import app.routing.FrequencyChecker;
import app.util2.CollectionUtils;
import app.nav.NavRouter;
import app.account.UserPrefs;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.tracking2.PageTracker;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;

import java.util.List;

import androidx.annotation.NonNull;

public class ASOModule {
    /**
     * Last successfully parsed config, or the default once resolveConfig has run; null until one
     * of them sets it.
     */
    public ASOConfig config;
    public SpmTracker tracker;
    public static ASOModule instance;
    /**
     * User-pref keys written by showPrompt and read back by shouldShow.
     */
    public static String lastShowVersionKey = "aso_last_show_version";
    public static String lastShowMillsKey = "aso_last_show_mills";

    public ASOModule() {
        tracker = new SpmTracker("Page_LST_Aso", "a26eq.11297683");
        registerConfigListener();
    }

    /**
     * Creation also registers the config listener, so the listener is registered once per created
     * instance.
     */
    public static ASOModule getInstance() {
        if (instance == null) {
            instance = new ASOModule();
        }
        return instance;
    }


    /**
     * Reads key aso_config of the lst_ui_config namespace. A missing value or a null parse keeps
     * the previous config. A parse exception is reported as a custom hit with its stack trace
     * instead of being thrown.
     */
    public final void loadConfig() {
        try {
            String jsonConfig = OrangeConfig.getInstance().getConfig("lst_ui_config", "aso_config", null);
            if (jsonConfig != null) {
                ASOConfig config = JSON.parseObject(jsonConfig, ASOConfig.class);
                if (config != null) {
                    this.config = config;
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("aso");
            builder.setControlName("json_parse_exception");
            builder.putProperty("stacktrace", Log.getStackTraceString(e));
            builder.send2();
        }
    }

    public void registerConfigListener() {
        // Any update in the namespace triggers a full reload; the callback's arguments are
        // ignored.
        OrangeConfig.getInstance().registerListener(new String[]{"lst_ui_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                loadConfig();
            }
        });
    }

    public void showPrompt() {
        final ASOConfig config = resolveConfig();
        if (!shouldShow(config)) {
            return;
        }
        // With no top activity nothing is shown and the prefs are not written, so the stored
        // last-show values stay as they were.
        final Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(topActivity);
            builder.setShowCloseButton(config.showClose);
            builder.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.trackClose();
                }
            });
            builder.setTheme(CommonDialog.defaultGravity);
            builder.setDismissOnOutside(false);
            builder.setContent(config.promptText, 3);
            // Button2 is the positive action and button1 the negative one. Both record the click;
            // the positive one opens the store and the negative one follows negativeLink.
            builder.setButton2(config.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openMarket(topActivity);
                    tracker.trackPositive();
                }
            });
            builder.setButton1(config.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tracker.trackNegative();
                    openNegativeLink(topActivity, config);
                }
            });

            builder.create().show();
            tracker.trackExpose();
            // Written only after the dialog is shown, so the next frequency check counts from this
            // display.
            UserPrefs.saveString(lastShowVersionKey, AppContext.getVersionName());
            UserPrefs.saveLong(lastShowMillsKey, System.currentTimeMillis());
        }
    }

    /**
     * Config is reloaded on every call, so a fresh remote value replaces anything held. The
     * default is used only while nothing has parsed.
     */
    public final ASOConfig resolveConfig() {
        loadConfig();
        if (config == null){
            config = ASOConfig.getDefault(AppContext.getApplication());
        }
        return config;
    }

    /**
     * The last-show time defaults to 0 when the dialog was never shown, and the version may be
     * absent on the first run.
     */
    public final boolean shouldShow(@NonNull ASOConfig config) {
        //频次满足，并且在白名单中
        return FrequencyChecker.isExpired(config.frequency,
                UserPrefs.getLong2(lastShowMillsKey, 0L),
                UserPrefs.getString5(lastShowVersionKey))
                && BrandChecker.isBrandInList(this.config.devices);
    }

    public final void openMarket(Activity activity) {
        Uri uri = Uri.parse("market://comments?id=" + AppContext.getApplication().getPackageName());
        Uri uriDetail = Uri.parse("market://details?id=" + AppContext.getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (CollectionUtils.sizeOf(activity.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY)) < 1) {
            intent.setData(uriDetail);
            if (CollectionUtils.sizeOf(activity.getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY)) < 1) {
                ToastUtils2.showResourceToast(activity, R.string.business_aso_no_market, Toast.LENGTH_LONG).show();
            } else {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * A null or empty link does nothing; the default config points at the feedback route.
     */
    public final void openNegativeLink(Activity activity,ASOConfig config) {
        String negativeLink = config.negativeLink;
        if (!TextUtils.isEmpty(negativeLink)){
            NavRouter.getInstance(activity).navigate(Uri.parse(negativeLink));
        }
    }

    /**
     * Sends hits under one page name; click hits also carry an spm built from spmCode.
     */
    public static class SpmTracker {
        public String pageName;
        public String spmCode;

        public SpmTracker(String pageName, String spmCode) {
            this.pageName = pageName;
            this.spmCode = spmCode;
        }

        public void trackClose() {
            trackClick("dianjiguanbi");
        }

        public void trackPositive() {
            trackClick("dianjipingjia");
        }

        /**
         * The exposure hit carries only the page name and control name, with no spm.
         */
        public void trackExpose() {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit(pageName);
            builder.setControlName("Expose");
            builder.send2();
        }

        public void trackNegative() {
            trackClick("dianjifankui");
        }

        public final void trackClick(String key) {
            PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
            builder.setControlName(key);
            // For example, key dianjiguanbi with the constructor's spmCode gives
            // a26eq.11297683.dianjiguanbi.1.
            builder.setSpm(spmCode + "." + key + ".1");
            builder.send2();
        }
    }

    /**
     * Filled by fastjson from the remote JSON by field name; fields absent there stay null or
     * false.
     */
    public static class ASOConfig {
        public String promptText;
        public String negativeText;
        public String positiveText;
        public String negativeLink;
        public String frequency;
        public List<String> devices;
        public boolean showClose;

        public static ASOConfig defaultConfig= null;

        /**
         * Built once and cached statically, so the context is used only on the first call and the
         * resource strings are read once. devices is left null in the default.
         */
        public static ASOConfig getDefault(Context context){
            if (defaultConfig == null){
                defaultConfig = new ASOConfig();
                defaultConfig.promptText = context.getResources().getString(R.string.business_aso_prompt);
                defaultConfig.negativeText = context.getResources().getString(R.string.business_aso_negative);
                defaultConfig.positiveText = context.getResources().getString(R.string.business_aso_positive);
                defaultConfig.frequency = context.getResources().getString(R.string.business_aso_frequency);
                defaultConfig.showClose = true;
                defaultConfig.negativeLink = "router://lst_page_feedback";
                defaultConfig.devices = null;
            }
            return defaultConfig;
        }
    }


}
