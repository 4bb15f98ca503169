/*
 * Applies action bar settings, sent from web pages as JSON, onto an ActionBarController. Each
 * apply method reads one option under the given key and does nothing when that key is absent.
 * Colors go through ColorUtils.parseColor, and menu lists go through parseMenuItems, which turns a
 * JSON array string into menu items. The right-menu methods return the controller's stored JSON
 * string to the page through the bridge callback, or hand a new string to the controller as is.
 */
package app.jsbridge.actionbar;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import app.profile.home.ColorUtils;
import app.bridge.JsonUtils2;
import app.navigation.actionbar.ActionBarController;

import java.util.ArrayList;
import java.util.List;

public class ActionBarPlugin {

    public void applyBackgroundColor(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        try {
            // A color string that parseColor rejects with IllegalArgumentException is printed and
            // leaves the background unchanged.
            controller.setActionBarBackground(ColorUtils.parseColor(options.getString(key)));
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void applyBackgroundImage(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        // The option goes, unparsed, to the String overload of setActionBarBackground instead of
        // the parsed-color one used above.
        controller.setActionBarBackground(options.getString(key));
    }

    public void applyIcon(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        controller.setActionBarIcon(options.getString(key));
    }

    public void applyStyle(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        controller.setActionBarStyle(options.getString(key));
    }

    public void applyTextColor(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        try {
            controller.setActionBarTextColor(ColorUtils.parseColor(options.getString(key)));
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void applyTitle(ActionBarController controller, JSONObject options, String key) {
        if (!options.containsKey(key)) return;
        controller.setActionBarTitle(options.getString(key));
    }

    public void applyMenus(ActionBarController controller, IWVWebView webView, JSONObject options, String key) {
        // An empty key means the whole options object describes one menu item, so it is wrapped as
        // a one-element array: {"label":"Share"} becomes [{"label":"Share"}].
        if (TextUtils.isEmpty(key)) {
            controller.setActionBarMenus(parseMenuItems("[" + options.toJSONString() + "]"), webView);
            return;
        }
        if (!options.containsKey(key)) return;
        controller.setActionBarMenus(parseMenuItems(options.getString(key)), webView);
    }

    public void applyExtMenus(ActionBarController controller, IWVWebView webView, JSONObject options, String key) {
        if (TextUtils.isEmpty(key)) {
            controller.setActionBarExtMenus(parseMenuItems("[" + options.toJSONString() + "]"), webView);
            return;
        }
        if (!options.containsKey(key)) return;
        controller.setActionBarExtMenus(parseMenuItems(options.getString(key)), webView);
    }

    /**
     * Returns null, never an empty list, for an empty string, unparseable JSON, an empty array or
     * an array whose entries are all null. Each object entry becomes an item built from its label,
     * image, actionUrl and actionId fields, and null entries are skipped.
     */
    public List<ActionBarController.ActionBarMenuItem> parseMenuItems(String menuItemsStr) {
        if (TextUtils.isEmpty(menuItemsStr)) return null;
        JSONArray menuItemsJson = JsonUtils2.parseArray(menuItemsStr);
        if (menuItemsJson == null || menuItemsJson.size() == 0) return null;
        List<ActionBarController.ActionBarMenuItem> menuItems = null;
        for (int i = 0; i < menuItemsJson.size(); i++) {
            JSONObject menuItemJson = menuItemsJson.getJSONObject(i);
            if (menuItemJson == null) continue;
            ActionBarController.ActionBarMenuItem menuItem = new ActionBarController.ActionBarMenuItem(
                    menuItemJson.getString("label"),
                    menuItemJson.getString("image"),
                    menuItemJson.getString("actionUrl"),
                    menuItemJson.getString("actionId")
            );
            if (menuItems == null) menuItems = new ArrayList<>();
            menuItems.add(menuItem);
        }
        return menuItems;
    }

    public void getRightMenus(ActionBarController controller, IWVWebView webView, WVCallBackContext callback) {
        JsBridgeResult result = new JsBridgeResult();
        JSONArray menuItemsList = JsonUtils2.parseArray(controller.getActionBarRightMenus());
        // Success reflects whether the controller's string parsed as a JSON array, and data is
        // attached only then. The callback's success channel is used in both cases.
        result.setSuccess(menuItemsList != null);
        if (menuItemsList != null) result.setData(menuItemsList);
        callback.success(result.toString());
    }

    public void setRightMenus(ActionBarController controller, IWVWebView webView, String menuItems) {
        // The page's string goes to the controller as is, without being parsed here.
        controller.setActionBarRightMenus(menuItems, webView);
    }
}
