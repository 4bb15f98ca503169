package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.JsBridgeSetup;
import app.navigation.actionbar.ActionBarController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page header and share-password bridges as pages call them through WindVane. */
@RunWith(RobolectricTestRunner.class)
public class HeaderAndPasswordPluginsTest {

    /** A page whose context is the header it controls. */
    static class HeaderPage extends ContextWrapper implements ActionBarController {
        final List<String> calls = new ArrayList<>();
        String rightMenus = "[]";

        HeaderPage(Context base) {
            super(base);
        }

        @Override public void hideActionBar() { calls.add("hide"); }
        @Override public void showActionBar() { calls.add("show"); }
        @Override public void setActionBarTitle(String title) { calls.add("title " + title); }
        @Override public void setActionBarExtMenus(List<ActionBarMenuItem> items, IWVWebView webView) { calls.add("ext " + items.size()); }
        @Override public void clearActionBarExtMenus() { calls.add("clearExt"); }
        @Override public void clearActionBarMenus() { calls.add("clear"); }
        @Override public String getActionBarRightMenus() { return rightMenus; }
        @Override public void setActionBarRightMenus(String json, IWVWebView webView) { calls.add("right " + json); rightMenus = json; }
        @Override public void setActionBarIcon(String iconUrl) { calls.add("icon " + iconUrl); }
        @Override public void setActionBarTextColor(int color) { calls.add("textColor " + color); }
        @Override public void setActionBarBackground(String imageUrl) { calls.add("bgImage " + imageUrl); }
        @Override public void setActionBarStyle(String json) { calls.add("style " + json); }
        @Override public void setActionBarBackground(int color) { calls.add("bgColor " + color); }
        @Override public void setActionBarMenus(List<ActionBarMenuItem> items, IWVWebView webView) { calls.add("menus " + items.size()); }
    }

    private final String[] answer = new String[2];

    @Before
    public void setUp() {
        // The pages' plugins as the start registers them (WindvaneJob).
        JsBridgeSetup.registerWindVanePlugins();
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
    public void headerParamsReachThePageHeader() {
        HeaderPage page = new HeaderPage(RuntimeEnvironment.getApplication());
        call(page, "NativeHeader", "setHeaderParam", "{\"data\":\"{\\\"label\\\":\\\"Orders\\\","
                + "\\\"labelColor\\\":\\\"#ff0000\\\",\\\"menuItems\\\":\\\"[{\\\\\\\"title\\\\\\\":\\\\\\\"Help\\\\\\\"}]\\\"}\"}");
        assertNotNull(answer[0]);
        assertTrue(page.calls.contains("title Orders"));
        assertTrue(page.calls.contains("textColor " + Color.RED));
        assertTrue(page.calls.contains("menus 1"));

        call(page, "NativeHeader", "setLabel", "{\"data\":\"Cart\"}");
        assertTrue(page.calls.contains("title Cart"));
        call(page, "NativeHeader", "setRightItems", "{\"data\":\"[{\\\"title\\\":\\\"Share\\\"}]\"}");
        assertTrue(page.calls.contains("right [{\"title\":\"Share\"}]"));
    }

    @Test
    public void rightItemsComeBackAsThePageSetThem() {
        HeaderPage page = new HeaderPage(RuntimeEnvironment.getApplication());
        call(page, "NativeHeader", "setRightItems", "{\"data\":\"[{\\\"title\\\":\\\"Share\\\",\\\"tags\\\":[\\\"new\\\",2]}]\"}");
        call(page, "NativeHeader", "getRightItems", "{}");
        assertNotNull(answer[0]);
        assertEquals("[{\"title\":\"Share\",\"tags\":[\"new\",2]}]",
                JSON.parseObject(answer[0]).getJSONArray("data").toJSONString());
    }

    @Test
    public void aNavBarItemBecomesAHeaderMenu() {
        HeaderPage page = new HeaderPage(RuntimeEnvironment.getApplication());
        call(page, "AliNavBar", "setRightItem", "{\"label\":\"Help\",\"actionId\":\"help\"}");
        assertNotNull(answer[0]);
        assertTrue(page.calls.contains("menus 1"));
        call(page, "AliNavBar", "setMoreItem", "{\"label\":\"Share\",\"actionId\":\"share\"}");
        assertTrue(page.calls.contains("ext 1"));
    }

    @Test
    public void headerCallsFailWithoutJsonAndAreNotHandledWithoutAHeader() {
        HeaderPage page = new HeaderPage(RuntimeEnvironment.getApplication());
        call(page, "NativeHeader", "setLabel", "not json");
        assertNull(answer[0]);
        assertNotNull(answer[1]);
        assertTrue(page.calls.isEmpty());

        NativeHeaderPlugin plugin = new NativeHeaderPlugin();
        plugin.initialize(RuntimeEnvironment.getApplication(), null);
        assertEquals(false, plugin.execute("setLabel", "{\"data\":\"x\"}", null));
    }

    @Test
    public void anEncodedPasswordDecodesToItsPage() {
        Context app = RuntimeEnvironment.getApplication();
        call(app, "Taopassword", "encode", "{\"bizId\":\"shop\",\"url\":\"https://m.shop.example/item?id=7\","
                + "\"text\":\"Fresh tea\"}");
        assertNotNull(answer[0]);
        String password = JSON.parseObject(answer[0]).getJSONObject("data").getString("taopassword");
        assertTrue(password.startsWith("Fresh tea"));

        call(app, "Taopassword", "decode", password);
        JSONObject data = JSON.parseObject(answer[0]).getJSONObject("data");
        assertEquals("shop", data.getString("bizId"));
        assertEquals("https://m.shop.example/item?id=7", data.getString("url"));
        assertEquals("Fresh tea", data.getString("text"));
    }

    @Test
    public void anUnknownPasswordIsAnError() {
        call(RuntimeEnvironment.getApplication(), "Taopassword", "decode", "look ￥Zz9Zz9Zz9Zz￥ here");
        assertNull(answer[0]);
        assertNotNull(answer[1]);
    }
}
