/*
 * Keeps per-page tracking rules keyed by an Activity's fully qualified class name. From those
 * rules it answers whether to attach to a page, whether the page has exposure or click rules, and
 * which click rule matches a view id. Rules arrive as JSON from the remote config namespace
 * "lst_track_config". The registered listener passes the "view_tracker_config" value to
 * parseConfig, which merges its pages into pageConfigs and also hands the raw text to
 * ConfigReceiver. Lookups only read pageConfigs, so they give null or false until a config has
 * been parsed.
 */
package app.brilarel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.wireless.brilarel.utils.PageTrackerConfig;
import com.alibaba.lst.wireless.brilarel.utils.ViewTrackConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.wireless.viewtracker.internal.config.ConfigReceiver;

import app.log.Logger2;
import app.tracking2.PageTracker;

import java.util.HashMap;

public class PageTrackerManager {
    /**
     * Created lazily on the first getInstance call.
     */
    public static PageTrackerManager instance;

    /**
     * Filled only by parseConfig through putAll. A newer config replaces pages with the same class
     * name, and pages it leaves out are kept.
     */
    public HashMap<String, PageTrackerConfig> pageConfigs = new HashMap<>();

    public static PageTrackerManager getInstance() {
        if (instance == null) {
            instance = new PageTrackerManager();
        }
        return instance;
    }

    public void registerOrangeListener() {
        OrangeConfigListenerV1 listenerV1 = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean autoReload) {
                OrangeConfig config = OrangeConfig.getInstance();
                // A null or empty value leaves the current page configs untouched.
                String configString = config.getConfig("lst_track_config", "view_tracker_config", null);
                if (!TextUtils.isEmpty(configString)) {
                    parseConfig(configString);
                }
            }
        };
        OrangeConfig.getInstance().registerListener(new String[]{"lst_track_config"}, listenerV1);
    }

    public final void parseConfig(@NonNull String configString) {
        try {
            ViewTrackConfig config = JSON.parseObject(configString, ViewTrackConfig.class);
            if (config != null) {
                // A config with enable set to false returns here. This happens before pageConfigs
                // changes and before ConfigReceiver sees the text.
                if (config.enable == false) {
                    return;
                }
                if (config.pageTrackerMap != null) {
                    pageConfigs.putAll(config.pageTrackerMap);
                }
            }
        } catch (Exception e) {
            // On a parse error the failure is reported, and the method still goes on to
            // ConfigReceiver below.
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("brilarel");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();

        }

        ConfigReceiver sdk = new ConfigReceiver();
        sdk.wrapConfig(configString);
        sdk.wrapExposureConfig(configString);
    }

    public boolean hasExposureConfig(Activity activity) {
        PageTrackerConfig pageTrackerConfig = getPageConfig(activity);
        if (pageTrackerConfig != null
            && pageTrackerConfig.exposureMap != null
            && !pageTrackerConfig.exposureMap.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasClickConfig(Activity activity) {
        PageTrackerConfig pageTrackerConfig = getPageConfig(activity);
        if (pageTrackerConfig != null
            && pageTrackerConfig.clickMap != null
            && !pageTrackerConfig.clickMap.isEmpty()) {
            return true;
        }
        return false;
    }

    public PageTrackerConfig getPageConfig(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The lookup key is the runtime class name, so a subclass is looked up under its own name,
        // not its parent's.
        return getPageConfigByName(activity.getClass().getName());
    }

    public PageTrackerConfig getPageConfigByName(String className) {
        if (className == null) {
            return null;
        }
        return pageConfigs.get(className);
    }

    public PageTrackerConfig.ClickTrackerConfig getClickConfig(@Nullable Activity activity, String uniqueId) {
        if (activity == null) {
            return null;
        }
        if (uniqueId == null) {
            return null;
        }

        PageTrackerConfig pageConfig = getPageConfig(activity);
        if (pageConfig == null) {
            return null;
        }

        // A missing or empty click map means there is no click config for this page.
        if (pageConfig.clickMap == null || pageConfig.clickMap.isEmpty()) {
            return null;
        }

        // Gives null when the page has click rules but none for this id.
        return pageConfig.clickMap.get(uniqueId);
    }

    public boolean shouldAttachTo(Activity activity) {
        if (activity == null) {
            return false;
        }

        String className = activity.getClass().getName();
        PageTrackerConfig config = PageTrackerManager.getInstance().getPageConfigByName(className);
        if (config == null) {
            return false;
        }

        // True only when the page has a config and its shouldAttach flag is set.
        return config.shouldAttach;
    }

}
