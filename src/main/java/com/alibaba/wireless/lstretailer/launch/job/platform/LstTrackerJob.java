/*
 * Sets up UT page tracking at startup. start always initialises PageTracker with app version,
 * channel, signing key and log flag, and installs the page info provider. The rest of the pipeline
 * (SPM listener, interceptor, monitor SDK, DataAgentPlugin, foreground hits, UT4Aplus and
 * back-navigation settings) runs here only when the trigger key of switch "open_track_monitor_job"
 * is "false", while LstTrackerMonitorJob runs the same sequence through that switch's provider.
 * The static helpers read cached Orange values from preferences at startup and register listeners
 * that only refresh those caches, so remote changes apply from the next launch. DataAgentPlugin
 * stamps each watched event with an id and streams it off-thread.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.lst.wireless.brilarel.utils.TrackerInterceptor;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.ut.UT4Aplus;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.SdkContext;
import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import app.util.AssetReader;
import initengine.task.AppStartable;
import app.monitor.SdkStarter;
import dai.runtime.BackgroundExecutor;
import app.core.SharedPrefsUtils;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.tracking2.PageTracker;
import app.tracking2.SpmEventTracker;
import app.base.platform.features.trace.PageInfoProvider;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.jsbridge.onlineswitch.Provider;
import dai.runtime.DaiRecoveryManager;
import app.jsbridge2.DaiStreamHelper;
import app.log.LogConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LstTrackerJob implements AppStartable {

    @Override
    public void start(final Application application) {

        PageTracker tracker = PageTracker.getInstance();

        // Each callback reads AppContext when it is called, so the tracker gets the channel and
        // app key as they stand at that moment.
        tracker.init(AppContext.getApplication(), new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return AppContext.getVersionName();
            }

            @Override
            public String getUTChannel() {
                return AppContext.getChannel();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(AppContext.getAppKey());
            }

            @Override
            public boolean isUTLogEnable() {
                return LogConfig.isEnabled();
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied, and the built-in crash handler is left enabled.
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }
        }, LogConfig.isEnabled());

        tracker.setPageConfig(new PageInfoProvider(application));
        // The trigger key is compared as a string; any other value, including null, skips the
        // whole block.
        if ("false".equals(OnlineSwitch.getTrigger("open_track_monitor_job").getKey())) {
            SpmEventTracker spmTracker = new SpmEventTracker(application);
            // The flags combine bits: logging enabled with the toast preference set gives 7,
            // logging enabled without it gives 3, and logging disabled gives 2.
            int flags = 0;
            if (LogConfig.isEnabled()) {
                if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("showtoast_encounter_error", false)) {
                    flags = flags | 4;
                }
                flags = flags | 3;
            } else {
                flags |= 2;
            }
            spmTracker.setReportFlags(flags);
            tracker.addListener(spmTracker);

            tracker.addListener(TrackerInterceptor.getInstance());

            SdkStarter.getInstance().init(application, LogConfig.isEnabled());
            AppMonitor.setSampling(10000);

            DataAgentPlugin dataAgentPlugin = new DataAgentPlugin();
            UTPluginMgr.getInstance().registerPlugin(dataAgentPlugin);

            registerForegroundListener();
            addUT4Aplus(application);
            optimizeBack(application);
        }


    }

    /**
     * Whether UT4Aplus starts depends on the preference-cached value, which defaults to "true"
     * when nothing has been cached.
     */
    public static void addUT4Aplus(Application application) {

        String string = SharedPrefsUtils.getPrefStringOr("sp_orange_config", "lst_track_config#ut4aplus", "true");
        if ("true".equals(string)) {
            UT4Aplus.init(application);
        }

        // The listener only stores the new value and neither starts nor stops UT4Aplus, so a
        // change applies at the next launch; a null config leaves the cache untouched.
        OrangeConfig.getInstance().registerListener(new String[]{"lst_track_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                String config = OrangeConfig.getInstance().getConfig("lst_track_config", "ut4aplus", null);
                if (config != null) {
                    SharedPrefsUtils.putPrefString("sp_orange_config", "lst_track_config#ut4aplus", config);
                }
            }
        });

    }

    /**
     * spmUrlEnabled is on only when the cached optimize_back value is exactly "true", which is
     * also the default when nothing is cached.
     */
    public static void optimizeBack(Application application) {

        PageTracker.spmUrlEnabled = "true".equals(SharedPrefsUtils.getPrefStringOr("sp_orange_config", "lst_track_config#optimize_back", "true"));

        String excludeFixSpmUrlPages = SharedPrefsUtils.getPrefStringOr(
                "sp_orange_config",
                "lst_track_config#exclude_fix_spm_url_pages",
                null);
        // With no cached list, the bundled asset supplies it.
        if (TextUtils.isEmpty(excludeFixSpmUrlPages)) {
            excludeFixSpmUrlPages = AssetReader.readAsset("lst_tracker_exclude_fix_spm_url_pages", application);
        }
        updateFixSpmUrlExcludeList(excludeFixSpmUrlPages);

        // As in addUT4Aplus, this listener just refreshes the cached values; spmUrlEnabled and the
        // exclude set change only when optimizeBack runs again.
        OrangeConfig.getInstance().registerListener(new String[]{"lst_track_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {

                String config = OrangeConfig.getInstance().getConfig("lst_track_config", "optimize_back", null);
                if (config != null) {
                    SharedPrefsUtils.putPrefString("sp_orange_config", "lst_track_config#optimize_back", config);
                }

                String excludeFixSpmUrlPages = OrangeConfig.getInstance().getConfig("lst_track_config", "exclude_fix_spm_url_pages", null);
                if (excludeFixSpmUrlPages != null) {
                    SharedPrefsUtils.putPrefString("sp_orange_config", "lst_track_config#exclude_fix_spm_url_pages", excludeFixSpmUrlPages);
                }
            }
        });

    }

    /**
     * Splits on commas without trimming, so "a,b,a" becomes {"a","b"} while "a, b" keeps " b" with
     * its space; an empty string leaves the attribute unchanged.
     */
    public static void updateFixSpmUrlExcludeList(String excludeFixSpmUrlPages) {
        if (TextUtils.isEmpty(excludeFixSpmUrlPages)) return;

        Set<String> pages = new HashSet<>(Arrays.asList(excludeFixSpmUrlPages.split(",")));
        PageTracker.getInstance().putAttribute("exclude_fix_spm_url_pages", pages);
    }

    /**
     * Each switch to foreground sends a DAI hit carrying the SdkContext state flags as
     * "true"/"false" strings, then an app_startup foreground hit; each switch to background sends
     * one app_startup background hit.
     */
    public static void registerForegroundListener() {
        ActivityTracker.getInstance().addListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DAI");
                hitBuilder.setSource(SdkContext.getInstance());
                hitBuilder.setControl("DAI_contexxt");
                hitBuilder.putProperty("isDaiEnabled", "" + SdkContext.getInstance().isDaiEnabled());
                hitBuilder.putProperty("isBaseSoLoaded", "" + SdkContext.getInstance().isBaseSoLoaded());
                hitBuilder.putProperty("isInitWalleCore", "" + SdkContext.getInstance().isInitWalleCore());
                hitBuilder.putProperty("isDaiDowngrade", "" + SdkContext.getInstance().isDaiDowngrade());
                hitBuilder.putProperty("isPythonLoader", "" + SdkContext.getInstance().isPythonLoader());
                hitBuilder.send2();

                hitBuilder = PageTracker.newCustomHit("app_startup");
                hitBuilder.setControl("app_startup_enterforeground");
                hitBuilder.send2();
            }

            @Override
            public void onBackground() {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("app_startup");
                hitBuilder.setControl("app_startup_enterbackground");
                hitBuilder.send2();
            }
        });
    }

    /**
     * UT plugin that sees only the listed event ids, gives each event a unique id and forwards it
     * to the DAI stream.
     */
    public static class DataAgentPlugin extends UTPlugin {
        /**
         * Shared by all plugin instances, including the one LstTrackerMonitorJob registers, and
         * incremented once per dispatched event.
         */
        public static int eventCounter;

        /**
         * First 12 characters of a random UUID (8 hex digits, a hyphen and 3 more), fixed once the
         * class is loaded.
         */
        public static String sessionId = UUID.randomUUID().toString().substring(0, 12);

        @Override
        public int[] getAttentionEventIds() {
            return new int[]{2001, 2101, 2201, 19999, 1010};
        }

        @Override
        public String getPluginName() {
            return "LstDataAgent";
        }

        @Override
        public Map<String, String> onEventDispatch(final String source, final int eventId, final String param1, final String param2, final String param3, final Map<String, String> args) {
            // Events marked for DAI ignore get no extra fields and are not streamed.
            if (TextUtils.equals("__ignore_dai__", param3)) {
                return null;
            }
            //要返回的数据
            Map<String, String> map = new HashMap<>();
            // Example: the sixth event gives "<millis>_<sessionId>_5", since the counter starts at
            // 0 and is read before it is incremented.
            final String utFormatId = System.currentTimeMillis() + "_" + sessionId + "_" + eventCounter++;
            map.put("__id__", utFormatId);

            Trigger trigger = OnlineSwitch.getTrigger("lst_utparam_pre_rollback");
            // The provider copies a non-empty "utparam-url" of event 2001 into the tracker
            // attribute "utparam-pre"; the trigger decides whether it runs.
            trigger.setProvider(new Provider() {
                @Override
                public Object handle() {
                    if (eventId == 2001 && args != null && !TextUtils.isEmpty(args.get("utparam-url"))) {
                        String param = args.get("utparam-url");
                        PageTracker.getInstance().putAttribute("utparam-pre", param);
                    }
                    return null;
                }
            });
            trigger.execute();

            UserManager service = ServiceManager.get(UserManager.class);
            // adminUserId is added only when user info with a non-null admin id is present.
            if (service != null && service.getUserInfo() != null) {
                String adminUserId = ServiceManager.get(UserManager.class).getUserInfo().adminUserId;
                if (adminUserId != null) {
                    map.put("adminUserId", adminUserId);
                }
            }
            // Only events whose source is exactly "DAI" reach the recovery manager.
            if ("DAI".equals(source)) {
                DaiRecoveryManager.getInstance().onConfigEvent(source, eventId, param1, param2, param3, args, utFormatId);
            }
            // 构造ut事件数据
            final Map<String, String> utEvent = DaiStreamHelper.buildUtEvent(source, eventId, param1, param2, param3,
                    args, utFormatId);

            // Entries from map overwrite same-named keys in the built event, so __id__ and
            // adminUserId take precedence.
            utEvent.putAll(map);
            // Streaming runs on the background executor so dispatch returns without waiting for
            // it.
            BackgroundExecutor.execute(() -> {
                DaiStreamHelper.getInstance().streamEvent(source, eventId, param1, param2, param3, args, utFormatId,
                        utEvent);
            });
            // The same map of extra fields is handed back to the caller.
            return map;
        }
    }

}
