package com.alibaba.wireless.lst.wc.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StoragePlugin;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import app.home.startup.PrivacyInitializer;
import app.jsbridge.JsBridgeSetup;
import app.navigation.WebPluginRegistry;
import app.navigation.actionbar.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The WindVane plugins as pages call them: registered by name, handlers found through the registry. */
@RunWith(RobolectricTestRunner.class)
public class WindVanePluginsTest {

    private Application app;
    private SharedPreferences prefs;
    private final String[] answer = new String[2];
    private final ConfigStore store = WebPluginRegistry.getInstance().getLoginHandler();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The bridge as the start sets it up (WindvaneJob): its default store and its plugins.
        JsBridgeSetup.registerHandlers(new JsBridgeSetup.HandlerBuilder());
    }

    @After
    public void tearDown() {
        // The store an earlier start registered (WindvaneJob registers it once per process).
        WebPluginRegistry.getInstance().setLoginHandler(store);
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
        assertEquals("Hangzhou", prefs.getString("city", null));
        call(app, "get", "{\"key\":\"city\"}");
        assertEquals(true, answer[0].contains("\"success\":true"));
        call(app, "remove", "{\"key\":\"city\"}");
        assertNull(answer[1]);
        assertFalse(prefs.contains("city"));
    }

    @Test
    public void storageRejectsAnEmptyKeyAndAnswersUnknownActions() {
        call(app, "save", "{\"value\":\"x\"}");
        assertNull(answer[0]);
        assertEquals(true, answer[1] != null);
        assertEquals(true, prefs.getAll().isEmpty());
        call(app, "clearAll", "{}");
        assertEquals(true, answer[1] != null);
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
        call(app, "AppUpdate", "check", "{}");
        assertEquals(2, updates.size());
        assertEquals("true https://deploy.shop.example/patch.json", updates.get(0));
        assertEquals("false https://deploy.shop.example/patch.json", updates.get(1));
        assertNull(answer[1]);
        UpdateDataSource.getInstance().invalidUpdateInfo(UpdateDataSource.TYPE_DYNAMIC_DEPLOY);
    }

    @Test
    public void aLocationThatFindsNoPositionIsAnErrorForThePage() {
        // Privacy agreed and location granted, but the device knows no position.
        PrivacyInitializer.initLocationPrivacy(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call(app, "Location", "getLocation", "{}");
        ShadowLooper.idleMainLooper();
        assertNull(answer[0]);
        assertEquals(true, answer[1] != null);
    }
}
