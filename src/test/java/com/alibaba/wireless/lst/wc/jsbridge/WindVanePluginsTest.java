package com.alibaba.wireless.lst.wc.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppUpdatePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StoragePlugin;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The WindVane plugins as pages call them: registered by name, handlers found through the registry. */
@RunWith(RobolectricTestRunner.class)
public class WindVanePluginsTest {

    /** A store kept in memory, set as the registry's storage handler. */
    static class MapStore implements ConfigStore {
        final Map<String, String> values = new HashMap<>();

        @Override
        public boolean removeConfig(Context context, String key) {
            return values.remove(key) != null;
        }

        @Override
        public String getConfigValue(Context context, String key) {
            return values.get(key);
        }

        @Override
        public boolean setConfigValue(Context context, String key, String value) {
            values.put(key, value);
            return true;
        }
    }

    /** A page context that brings its own storage. */
    static class StoreContext extends ContextWrapper implements ConfigStore {
        final MapStore own = new MapStore();

        StoreContext(Context base) {
            super(base);
        }

        @Override
        public boolean removeConfig(Context context, String key) {
            return own.removeConfig(context, key);
        }

        @Override
        public String getConfigValue(Context context, String key) {
            return own.getConfigValue(context, key);
        }

        @Override
        public boolean setConfigValue(Context context, String key, String value) {
            return own.setConfigValue(context, key, value);
        }
    }

    private Application app;
    private MapStore registryStore;
    private final String[] answer = new String[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        registryStore = new MapStore();
        WebPluginRegistry.getInstance().setLoginHandler(registryStore);
        WVPluginManager.registerPlugin("H5Storage", StoragePlugin.class);
    }

    @After
    public void tearDown() {
        WebPluginRegistry.getInstance().setLoginHandler(null);
    }

    private void call(Context context, String method, String params) {
        call(context, "H5Storage", method, params);
    }

    private void call(Context context, String plugin, String method, String params) {
        answer[0] = null;
        answer[1] = null;
        WVCallMethodContext ctx = new WVCallMethodContext();
        ctx.objectName = plugin;
        ctx.methodName = method;
        ctx.params = params;
        WVJsBridge.getInstance().exCallMethod(new WVPluginEntryManager(context, null), ctx,
                failed -> answer[1] = failed, succeeded -> answer[0] = succeeded);
    }

    @Test
    public void storageSavesReadsAndRemovesThroughTheRegistryStore() {
        call(app, "save", "{\"key\":\"city\",\"value\":\"Hangzhou\"}");
        assertEquals("Hangzhou", registryStore.values.get("city"));
        call(app, "get", "{\"key\":\"city\"}");
        assertEquals(true, answer[0].contains("\"success\":true"));
        call(app, "remove", "{\"key\":\"city\"}");
        assertNull(answer[1]);
        assertFalse(registryStore.values.containsKey("city"));
    }

    @Test
    public void storageRejectsAnEmptyKeyAndAnswersUnknownActions() {
        call(app, "save", "{\"value\":\"x\"}");
        assertNull(answer[0]);
        assertEquals(true, answer[1] != null);
        assertEquals(true, registryStore.values.isEmpty());
        call(app, "clearAll", "{}");
        assertEquals(true, answer[1] != null);
    }

    @Test
    public void aContextWithItsOwnStoreWinsOverTheRegistry() {
        StoreContext page = new StoreContext(app);
        call(page, "save", "{\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", page.own.values.get("k"));
        assertEquals(true, registryStore.values.isEmpty());
        StoragePlugin plugin = new StoragePlugin();
        plugin.initialize(page, null);
        assertSame(page, plugin.getStorageHandler(null));
    }

    @Test
    public void withoutAnyStoreTheCallIsNotHandled() {
        WebPluginRegistry.getInstance().setLoginHandler(null);
        StoragePlugin plugin = new StoragePlugin();
        plugin.initialize(app, null);
        assertFalse(plugin.execute("save", "{\"key\":\"k\"}", null));
    }

    @Test
    public void appUpdateHandsTheKeptDeployInfoToItsModule() {
        final List<String> updates = new ArrayList<>();
        UpdateDataSource.getInstance().registerListener(UpdateDataSource.TYPE_DYNAMIC_DEPLOY, new UpdateListener() {
            @Override
            public void onUpdate(boolean background, JSONObject updateInfo, String type) {
                updates.add(background + " " + updateInfo.getString("url"));
            }

            @Override
            public void patchProcessListener(PatchListener patchListener) {
            }
        });
        UpdateDataSource.getInstance().addUpdateInfo("https://deploy.shop.example/patch.json");
        WVPluginManager.registerPlugin("AppUpdate", AppUpdatePlugin.class);
        call(app, "AppUpdate", "check", "{}");
        assertEquals(2, updates.size());
        assertEquals("true https://deploy.shop.example/patch.json", updates.get(0));
        assertEquals("false https://deploy.shop.example/patch.json", updates.get(1));
        assertNull(answer[1]);
        UpdateDataSource.getInstance().invalidUpdateInfo(UpdateDataSource.TYPE_DYNAMIC_DEPLOY);
    }
}
