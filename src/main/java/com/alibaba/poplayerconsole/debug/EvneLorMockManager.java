/*
 * Swaps the config source of the App, Page and View trigger services for a supplied JSON config
 * and restores it later. startMock wraps each service's IConfigAdapter in a FakeIConfigAdapter,
 * planted by reflection inside its ConfigObserverManager, then clears the services and asks
 * EvneLor to reload. stopMock puts back the wrapped adapter wherever a fake is found and reloads
 * Page and View with versions saved by startMock. The App service joins only while App EvneLor is
 * enabled; time-travel offsets go straight to PopGlobalInfoManager.
 */
package com.alibaba.poplayerconsole.debug;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.info.PopGlobalInfoManager;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.AConfigManager;
import com.alibaba.poplayer.trigger.BaseTriggerService;
import com.alibaba.poplayer.trigger.app.AppTriggerService;
import com.alibaba.poplayer.trigger.config.manager.ConfigObserverManager;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.trigger.view.ViewTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class EvneLorMockManager {
    /**
     * Config versions read after the last startMock swapped adapters; stopMock hands them back
     * when reloading Page and View, and they stay null until startMock runs.
     */
    public String mPageConfigVersion;
    public String mViewConfigVersion;

    public EvneLorMockManager() {
        super();
    }

    // Swaps the IConfigAdapter held by the manager's ConfigObserverManager via reflection.
    private void hookConfigAdapter(
            AConfigManager manager, IConfigAdapter adapter) throws IllegalAccessException {
        // Scans every declared field of AConfigManager, made accessible so private ones can be
        // read; for each one holding a ConfigObserverManager it takes the first field of that
        // object whose value is an IConfigAdapter. A field whose value is null fails instanceof
        // and is skipped.
        Field adapterField = null;
        Object observerManager = null;
        Field[] managerFields = AConfigManager.class.getDeclaredFields();
        int managerFieldCount = managerFields.length;
        int i;
        for(i = 0; i < managerFieldCount; ++i) {
            Field managerField = managerFields[i];
            managerField.setAccessible(true);
            if((managerField.get(((Object)manager)) instanceof ConfigObserverManager)) {
                observerManager = ((ConfigObserverManager)managerField.get(((Object)manager)));
                Field[] observerFields = ConfigObserverManager.class.getDeclaredFields();
                int observerFieldCount = observerFields.length;
                int j;
                for(j = 0; j < observerFieldCount; ++j) {
                    Field observerField = observerFields[j];
                    observerField.setAccessible(true);
                    if((observerField.get(observerManager) instanceof IConfigAdapter)) {
                        adapterField = observerField;
                        break;
                    }
                }
            }
        }

        // If no adapter field was found the call changes nothing, so the service keeps its old
        // adapter without any error.
        if(adapterField != null) {
            adapterField.set(observerManager, ((Object)adapter));
        }
    }

    /**
     * Returns the one shared instance, built when SingletonHolder is first loaded.
     */
    public static EvneLorMockManager instance() {
        return SingletonHolder.instance;
    }

    private void singleStartMock(
            BaseTriggerService service, String config)
            throws JSONException, IllegalAccessException {
        // A service already carrying a fake only gets its config replaced, so repeated starts
        // don't wrap one fake inside another. Malformed JSON throws JSONException before anything
        // is changed.
        if((service.getConfigMgr().getConfigAdapter() instanceof FakeIConfigAdapter)) {
            ((FakeIConfigAdapter)service.getConfigMgr().getConfigAdapter()).mConfig = new JSONObject(config);
        }
        else {
            this.hookConfigAdapter(service.getConfigMgr(), ((IConfigAdapter)new FakeIConfigAdapter(
                    service.getConfigMgr().getConfigAdapter(),
                    new JSONObject(config))));
        }
    }

    private boolean singleStopMock(
            BaseTriggerService service)
            throws IllegalAccessException {
        // True only when a fake was found and the adapter in its mAdapter field was hooked back;
        // stopMock reloads just those services.
        boolean result = true;
        if((service.getConfigMgr().getConfigAdapter() instanceof FakeIConfigAdapter)) {
            this.hookConfigAdapter(service.getConfigMgr(), ((FakeIConfigAdapter)service.getConfigMgr().getConfigAdapter()).mAdapter);
            return result;
        }

        result = false;
        return result;
    }

    public void startMock(
            String config,
            boolean persistent)
            throws IllegalAccessException, IllegalArgumentException, JSONException {
        // A non-persistent start stores an empty string, wiping mock data an earlier persistent
        // start saved.
        if(persistent) {
            PopGlobalInfoManager.instance().setPersistentMockData(config);
        }
        else {
            PopGlobalInfoManager.instance().setPersistentMockData("");
        }

        // The App service takes part only when App EvneLor is enabled. The same check guards its
        // clear and its reload below.
        if(EvneLor.getReference().isAppEvneLorEnable()) {
            this.singleStartMock(AppTriggerService.instance(), config);
        }

        this.singleStartMock(PageTriggerService.instance(), config);
        this.singleStartMock(ViewTriggerService.instance(), config);
        if(EvneLor.getReference().isAppEvneLorEnable()) {
            AppTriggerService.instance().clear();
        }

        PageTriggerService.instance().clear();
        ViewTriggerService.instance().clear();
        // Read after the swap and clear; these are what stopMock later passes back for Page and
        // View.
        this.mPageConfigVersion = PageTriggerService.instance().getConfigMgr().getObserverConfigVersion();
        this.mViewConfigVersion = ViewTriggerService.instance().getConfigMgr().getObserverConfigVersion();
        if(EvneLor.getReference().isAppEvneLorEnable()) {
            EvneLor.getReference().updateCacheConfigAsync(1);
        }

        EvneLor.getReference().updateCacheConfigAsync(2);
        EvneLor.getReference().updateCacheConfigAsync(3);
        PopLayerLog.Logi("EvneLorManager.startMock.success");
    }

    public void startMockTimeTravelSec(
            long seconds,
            boolean persistent) {
        // Seconds and the persistent flag are passed on unchanged; no service is cleared or
        // reloaded here.
        PopGlobalInfoManager.instance().setTimeTravelSec(seconds, persistent);
        PopLayerLog.Logi("EvneLorManager.startMockTimeTravelSec.success");
    }

    public void stopMock()
            throws IllegalAccessException, IllegalArgumentException {
        // Persistent mock data is cleared first, even if no service turns out to hold a fake.
        PopGlobalInfoManager.instance().setPersistentMockData("");
        // The && short-circuits, so while App EvneLor is disabled the App adapter is left alone
        // even if a fake was planted earlier.
        if((EvneLor.getReference().isAppEvneLorEnable()) && (this.singleStopMock(AppTriggerService.instance()))) {
            EvneLor.getReference().updateCacheConfigAsync(1);
            PopLayerLog.Logi("EvneLorManager.stopMock.success App.");
        }

        if(this.singleStopMock(PageTriggerService.instance())) {
            // Reloads with the Page version saved by the latest startMock.
            EvneLor.getReference().updateCacheConfigAsync(2, this.mPageConfigVersion);
            PopLayerLog.Logi("EvneLorManager.stopMock.success Page.");
        }

        if(this.singleStopMock(ViewTriggerService.instance())) {
            EvneLor.getReference().updateCacheConfigAsync(3, this.mViewConfigVersion);
            PopLayerLog.Logi("EvneLorManager.stopMock.success View.");
        }

        PopLayerLog.Logi("EvneLorManager.stopMock.success");
    }

    public void stopMockTimeTravelSec() {
        // Passes zero with persistent set to true, unlike startMockTimeTravelSec which lets the
        // caller choose.
        PopGlobalInfoManager.instance().setTimeTravelSec(0L, true);
    }

    public static class SingletonHolder {
        public static EvneLorMockManager instance;

        static {
            // Runs in the static initializer, which the JVM executes once and thread-safely on
            // first use of SingletonHolder.
            SingletonHolder.instance = new EvneLorMockManager();
        }
    }

}
