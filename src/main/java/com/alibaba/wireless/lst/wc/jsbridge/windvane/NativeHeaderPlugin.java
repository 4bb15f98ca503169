/*
 * Lets the web page change the native header bar. Each action's JSON params are applied to an
 * ActionBarController taken from the bridge context, and the work is delegated to a shared
 * ActionBarPlugin. The controller lookup tries the callback's context first and then its host
 * activity; if neither provides one, the action is reported unhandled. Most single-property
 * actions read their value under the key data, while setHeaderParam parses a nested JSON string
 * and applies several properties in one call.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.jsbridge.actionbar.ActionBarPlugin;
import app.navigation.actionbar.ActionBarController;
import app.bridge.JsonUtils2;

public class NativeHeaderPlugin extends BaseWvPlugin {

    public static final String ACTION_SET_RIGHT_ITEMS = "setRightItems";
    public static final String ACTION_SET_BACKGROUND_COLOR = "setBackgroundColor";
    public static final String ACTION_GET_RIGHT_ITEMS = "getRightItems";
    public static final String ACTION_SET_BUTTON_ITEMS = "setButtonItems";
    public static final String ACTION_SET_HEADER_PARAM = "setHeaderParam";
    public static final String ACTION_SET_MENU_ITEMS = "setMenuItems";
    public static final String ACTION_SET_LABEL = "setLabel";
    public static final String ACTION_SET_IMAGE = "setImage";
    public static final String ACTION_SET_BACKGROUND_IMAGE = "setBackgroundImage";
    public static final String ACTION_SET_LABEL_COLOR = "setLabelColor";
    public static final String ACTION_SET_STYLE = "setStyle";

    /**
     * Shared by all actions; the controller is passed in on every call.
     */
    public final ActionBarPlugin mBarController = new ActionBarPlugin();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        ActionBarController controller = null;

        Context context = getContext(callbackContext);
        // The context is preferred; the host activity is consulted only when the context does not
        // implement ActionBarController.
        if (context != null && (context instanceof ActionBarController)) {
            controller = (ActionBarController) context;
        }
        if (controller == null) {
            Activity host = getHost(callbackContext);
            if (host != null && (host instanceof ActionBarController)) {
                controller = (ActionBarController) host;
            }
        }
        // Without a controller, returning false leaves the action unhandled and sends no callback.
        if (controller == null) {
            return false;
        }

        // Params that are not a JSON object end every action with an error, getRightItems
        // included, before the action name is even checked.
        JSONObject data = JsonUtils2.parseObject(params);
        if (data == null) {
            callbackContext.error();
            return true;
        }
        switch (action) {
            case ACTION_SET_STYLE: {
                // Each apply method is given the key to read from the object; for these
                // single-property actions it is data.
                mBarController.applyStyle(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_LABEL: {
                mBarController.applyTitle(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_IMAGE: {
                mBarController.applyIcon(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_BACKGROUND_IMAGE: {
                mBarController.applyBackgroundImage(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_LABEL_COLOR: {
                mBarController.applyTextColor(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_BACKGROUND_COLOR: {
                mBarController.applyBackgroundColor(controller, data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_MENU_ITEMS: {
                // The menu actions also pass the web view taken from the callback context.
                mBarController.applyMenus(controller, getWebView(callbackContext), data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_BUTTON_ITEMS: {
                mBarController.applyExtMenus(controller, getWebView(callbackContext), data, "data");
                callbackContext.success();
                return true;
            }
            case ACTION_SET_HEADER_PARAM: {
                // The data value is itself a JSON string, for example data holding the text
                // {"label":"Title"}; a missing or unparsable value yields an error and nothing is
                // applied.
                JSONObject pData = JsonUtils2.parseObject(data.getString("data"));
                if (pData == null) {
                    callbackContext.error();
                } else {
                    // Applied in a fixed order: title, text color, background color, style, menus,
                    // then button items, each reading its own key from the nested object.
                    mBarController.applyTitle(controller, pData, "label");
                    mBarController.applyTextColor(controller, pData, "labelColor");
                    mBarController.applyBackgroundColor(controller, pData, "backgroundColor");
                    mBarController.applyStyle(controller, pData, "style");
                    mBarController.applyMenus(controller, getWebView(callbackContext), pData, "menuItems");
                    mBarController.applyExtMenus(controller, getWebView(callbackContext), pData, "buttonItems");
                    callbackContext.success();
                }
                return true;
            }
            case ACTION_SET_RIGHT_ITEMS: {
                // Passed on as a raw string; only a missing key is rejected here.
                String items = data.getString("data");
                if (items == null) {
                    callbackContext.error();
                } else {
                    mBarController.setRightMenus(controller, getWebView(callbackContext), items);
                    callbackContext.success();
                }
                return true;
            }
            case ACTION_GET_RIGHT_ITEMS: {
                // The callback is handed over, so the reply comes from getRightMenus rather than
                // from this method.
                mBarController.getRightMenus(controller, getWebView(callbackContext), callbackContext);
                return true;
            }

            // Unknown actions return false even when a controller and valid params were found.
            default:
                return false;
        }
    }
}
