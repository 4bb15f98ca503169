/*
 * Handles action-bar bridge calls from web pages. It first finds an ActionBarController, trying
 * the callback's context and then its host activity. It then either clears menus directly or
 * parses the JSON params and passes them to a shared ActionBarPlugin helper. Clear actions skip
 * parsing, so they work with empty or malformed params. Set actions reply with error when the
 * params don't parse. Returning false tells the bridge the action was not handled, which happens
 * when no controller is found or the action name is unknown.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.ActionBarController;
import app.jsbridge.actionbar.ActionBarPlugin;
import app.bridge.JsonUtils2;

public class AliBarPlugin extends BaseWvPlugin {

    public static final String ACTION_SET_INFO = "setBaseInfo";
    public static final String ACTION_SET_RIGHT_ITEM = "setRightItem";
    public static final String ACTION_SET_MORE_ITEM = "setMoreItem";
    public static final String ACTION_CLEAR_RIGHT_ITEM = "clearRightItem";
    public static final String ACTION_CLEAR_MORE_ITEM = "clearMoreItem";

    /**
     * One helper shared by every call on this plugin; each apply call receives the controller and
     * the parsed args explicitly.
     */
    public final ActionBarPlugin mBarController = new ActionBarPlugin();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // The context is tried first; the host activity is consulted only when the context does
        // not implement ActionBarController.
        ActionBarController controller = null;
        Context context = getContext(callback);
        if (context != null && context instanceof ActionBarController) {
            controller = (ActionBarController) context;
        }
        if (controller == null) {
            Activity host = getHost(callback);
            if (host != null && host instanceof ActionBarController) {
                controller = (ActionBarController) host;
            }
        }
        // With no controller the action is reported as unhandled rather than failed, so no success
        // or error reply is sent.
        if (controller == null) {
            return false;
        }

        // This first switch handles only the two clear actions, which need no params; every other
        // action falls through to parsing.
        switch (action) {
            case ACTION_CLEAR_MORE_ITEM:
                controller.clearActionBarExtMenus();
                callback.success();
                return true;
            case ACTION_CLEAR_RIGHT_ITEM:
                controller.clearActionBarMenus();
                callback.success();
                return true;
            default:
                break;
        }

        JSONObject args = JsonUtils2.parseObject(params);
        // A null parse result is answered with error and still returns true, so even an unknown
        // action name with unparseable params counts as handled.
        if (args == null) {
            callback.error();
            return true;
        }

        switch (action) {
            case ACTION_SET_RIGHT_ITEM:
                mBarController.applyMenus(controller, getWebView(callback), args, null);
                break;
            case ACTION_SET_MORE_ITEM:
                mBarController.applyExtMenus(controller, getWebView(callback), args, null);
                break;
            // Applies five independent fields from the same args in a fixed order; each call reads
            // only its own key.
            case ACTION_SET_INFO:
                mBarController.applyTitle(controller, args, "title");
                mBarController.applyIcon(controller, args, "titleImageUrl");
                mBarController.applyTextColor(controller, args, "titleColor");
                mBarController.applyBackgroundColor(controller, args, "backgroundColor");
                mBarController.applyBackgroundImage(controller, args, "backgroundImageUrl");
                break;
            // Unknown actions return false before any reply; recognised set actions fall through
            // to the shared success reply below.
            default:
                return false;
        }
        callback.success();
        return true;
    }
}
