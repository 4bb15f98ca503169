package com.alibaba.poplayer;

import app.lifecycle.LifecycleCallbacksAdapter;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.info.EvnelorInfoSharePreference;
import com.alibaba.poplayer.info.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.IModuleSwitchAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.BaseTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pop layer (EvneLor, also known as PopLayer): one instance per app, made by the host with its
 * face adapter and the config sources of the app (1), page (2) and view (3) domains, then set up
 * with the Application. It keeps the configs of each domain, full (from the config source) and
 * incremental (pushed by the server, kept in files), and follows the current Activity.
 */
public class EvneLor {
    public static final String VERSION = "1.0.0";
    public static final String ACTION_POP = "com.alibaba.evnelor.EvneLor.action.POP";
    public static final String ACTION_FRAGMENT_SWITCH = "com.alibaba.evnelor.EvneLor.action.FRAGMENT_SWITCH";

    /** Marks an Activity whose Fragments may raise popups of their own. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupAllowedFromFragment {
    }

    public static EvneLor sReference;

    public final IFaceAdapter mFaceAdapter;
    public final IConfigAdapter[] mConfigAdapters;
    public final IModuleSwitchAdapter mModuleSwitchAdapter;
    public Application mApp;
    public boolean mIsSetup;
    public boolean mTrackLogMode;
    public WeakReference<Activity> mCurrentActivity;

    /** Full configs per domain (index = domain), as last read from the config source. */
    public final List<BaseConfigItem>[] mConfigs = newLists();
    /** Incremental configs per domain, as pushed and kept in the incremental file. */
    public final List<BaseConfigItem>[] mIncrementalConfigs = newLists();
    /** Version asked for by the last full update of each domain. */
    public final String[] mConfigVersions = new String[4];

    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private static List<BaseConfigItem>[] newLists() {
        List<BaseConfigItem>[] lists = new List[4];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<>();
        }
        return lists;
    }

    /** The config sources come page, app, view: the order LstEvneLor gives them (domains 2, 1, 3). */
    public EvneLor(IFaceAdapter faceAdapter, IConfigAdapter pageConfigAdapter, IConfigAdapter appConfigAdapter,
                   IConfigAdapter viewConfigAdapter, IModuleSwitchAdapter moduleSwitchAdapter) {
        mFaceAdapter = faceAdapter;
        mModuleSwitchAdapter = moduleSwitchAdapter;
        mConfigAdapters = new IConfigAdapter[]{null, appConfigAdapter, pageConfigAdapter, viewConfigAdapter};
        sReference = this;
    }

    public static EvneLor getReference() {
        return sReference;
    }

    public static boolean isSetup() {
        return sReference != null && sReference.mIsSetup;
    }

    /**
     * Binds the pop layer to the app: follows the Activities, loads the incremental configs kept in
     * files and reads the full configs of each enabled domain.
     */
    public void setup(Application app) {
        if (mIsSetup) {
            return;
        }
        mApp = app;
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (internalGetCurrentActivity() != activity) {
                    mCurrentActivity = new WeakReference<>(activity);
                    onCurActivityInited();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (internalGetCurrentActivity() == activity) {
                    mCurrentActivity = null;
                }
                onPageClean(activity);
            }
        });
        mIsSetup = true;
        if (mFaceAdapter != null) {
            mFaceAdapter.registerNavPreprocessor(app, this);
        }
        PopIncrementalConfigsFileHelper.instance().readAndSetupIncrementalConfigs(Domain.PAGE);
        PopIncrementalConfigsFileHelper.instance().readAndSetupIncrementalConfigs(Domain.VIEW);
        if (isAppEvneLorEnable()) {
            updateCacheConfigAsync(Domain.APP);
        }
        updateCacheConfigAsync(Domain.PAGE);
        updateCacheConfigAsync(Domain.VIEW);
        PopLayerLog.Logi("EvneLor.setup.success version=%s", getVersion());
    }

    public Application getApp() {
        return mApp;
    }

    public String getVersion() {
        return VERSION;
    }

    public Activity internalGetCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /** The app domain takes part only when its config source is given and the host switches it on. */
    public boolean isAppEvneLorEnable() {
        return mConfigAdapters[Domain.APP] != null
                && (mModuleSwitchAdapter == null || mModuleSwitchAdapter.isAppEvneLorEnable());
    }

    /** Called when a new Activity comes to the front. */
    public void onCurActivityInited() {
    }

    /** Called when an Activity is gone, so what it showed can be dropped. */
    public void onPageClean(Activity activity) {
    }

    /** A config item is kept only if this says it is valid. */
    public boolean isValidConfig(BaseConfigItem configItem) {
        return configItem != null && !TextUtils.isEmpty(configItem.uuid);
    }

    /** Sends the pop layer's log to the host app's logger. */
    public void registerLogAdapter(PopLayerLog.ILogAdapter adapter) {
        PopLayerLog.sLogAdapter = adapter;
    }

    public void switchTrackLogMode(boolean on) {
        mTrackLogMode = on;
    }

    public List<BaseConfigItem> getConfigs(int domain) {
        synchronized (this) {
            List<BaseConfigItem> all = new ArrayList<>(mConfigs[domain]);
            all.addAll(mIncrementalConfigs[domain]);
            return all;
        }
    }

    public void updateCacheConfigAsync(int domain) {
        updateCacheConfigAsync(domain, null);
    }

    /** Reads the domain's configs from its config source again, off the main thread. */
    public void updateCacheConfigAsync(final int domain, final String version) {
        if (domain < Domain.APP || domain > Domain.VIEW || mConfigAdapters[domain] == null) {
            return;
        }
        // Read through the domain's trigger service, whose config source a mock may have replaced.
        final IConfigAdapter adapter = BaseTriggerService.forDomain(domain).getConfigMgr().getConfigAdapter();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BaseConfigItem> items = parseItems(adapter.getConfigs());
                    synchronized (EvneLor.this) {
                        mConfigs[domain].clear();
                        mConfigs[domain].addAll(items);
                        mConfigVersions[domain] = version;
                    }
                    EvnelorInfoSharePreference.putConfigPercentEnableFor(items, domain, false);
                } catch (Throwable e) {
                    PopLayerLog.dealException("EvneLor.updateCacheConfigAsync.error", e);
                }
            }
        });
    }

    /** Takes the incremental configs read back from their file (json strings) into the domain. */
    public void initCacheConfigIncrementalAsync(final int domain, final Set<String> configs) {
        if (domain < Domain.APP || domain > Domain.VIEW) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BaseConfigItem> items = new ArrayList<>();
                if (configs != null) {
                    for (String json : configs) {
                        BaseConfigItem item = parseItem(json);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                synchronized (EvneLor.this) {
                    mIncrementalConfigs[domain].clear();
                    mIncrementalConfigs[domain].addAll(items);
                }
            }
        });
    }

    /**
     * Applies a pushed change: {"action", "namespace", "configs": [...], "bizTypes": [...]}.
     * "delete" drops the namespace's incremental items of the given bizTypes; any other action adds
     * the given configs, replacing items with the same uuid. The result is written back to the
     * incremental file and its enable percents kept.
     */
    public void updateCacheConfigIncrementalAsync(final JSONObject update) {
        if (update == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int domain = Domain.fromString(update.getString("namespace"));
                    if (domain == 0) {
                        domain = Domain.PAGE;
                    }
                    List<BaseConfigItem> result;
                    synchronized (EvneLor.this) {
                        List<BaseConfigItem> list = mIncrementalConfigs[domain];
                        if ("delete".equals(update.getString("action"))) {
                            JSONArray bizTypes = update.getJSONArray("bizTypes");
                            removeWhere(list, bizTypes, true);
                            JSONArray uuids = update.getJSONArray("uuids");
                            removeWhere(list, uuids, false);
                        } else {
                            JSONArray configs = update.getJSONArray("configs");
                            if (configs != null) {
                                for (int i = 0; i < configs.size(); i++) {
                                    Object raw = configs.get(i);
                                    BaseConfigItem item = parseItem(raw instanceof String ? (String) raw : JSON.toJSONString(raw));
                                    if (item == null) {
                                        continue;
                                    }
                                    for (Iterator<BaseConfigItem> it = list.iterator(); it.hasNext(); ) {
                                        if (item.uuid.equals(it.next().uuid)) {
                                            it.remove();
                                        }
                                    }
                                    list.add(item);
                                }
                            }
                        }
                        result = new ArrayList<>(list);
                    }
                    PopIncrementalConfigsFileHelper.instance().putIncrementalConfigs(domain, result);
                    EvnelorInfoSharePreference.putConfigPercentEnableFor(result, domain, true);
                } catch (Throwable e) {
                    PopLayerLog.dealException("EvneLor.updateCacheConfigIncrementalAsync.error", e);
                }
            }
        });
    }

    private static void removeWhere(List<BaseConfigItem> list, Collection<Object> keys, boolean byBizType) {
        if (keys == null) {
            return;
        }
        for (Iterator<BaseConfigItem> it = list.iterator(); it.hasNext(); ) {
            BaseConfigItem item = it.next();
            if (keys.contains(byBizType ? item.bizType : item.uuid)) {
                it.remove();
            }
        }
    }

    private List<BaseConfigItem> parseItems(String configs) {
        List<BaseConfigItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(configs)) {
            return items;
        }
        JSONArray array = JSON.parseArray(configs);
        for (int i = 0; array != null && i < array.size(); i++) {
            BaseConfigItem item = parseItem(JSON.toJSONString(array.get(i)));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** One item from its json; null when it can't be read or isValidConfig refuses it. */
    private BaseConfigItem parseItem(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            BaseConfigItem item = JSON.parseObject(json, BaseConfigItem.class);
            if (item == null) {
                return null;
            }
            item.json = json;
            return isValidConfig(item) ? item : null;
        } catch (Throwable e) {
            PopLayerLog.dealException("EvneLor.parseItem.error", e);
            return null;
        }
    }
}
