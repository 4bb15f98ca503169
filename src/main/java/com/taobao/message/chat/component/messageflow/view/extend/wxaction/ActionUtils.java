package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.MessageLog;

/**
 * Runs action links: a wx action (wangx:// or wangwang://, the two schemes the chat's action links
 * use) goes to the parser that ActionRuleManager binds to its host, any other link opens as a page.
 */
public class ActionUtils {

    public static final String TAG = "ActionUtils";

    public static boolean isWxAction(String url) {
        return !TextUtils.isEmpty(url) && isWxAction(Uri.parse(url));
    }

    public static boolean isWxAction(Uri uri) {
        return uri != null && ("wangx".equals(uri.getScheme()) || "wangwang".equals(uri.getScheme()));
    }

    /**
     * Runs one action link for the account of longNick; false when nothing ran it.
     */
    public static boolean callSingleAction(Context context, String url, String longNick) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!isWxAction(uri)) {
            return Nav.from(context).toUri(uri);
        }
        IActionParser parser = ActionRuleManager.getInstance().getActionParser(uri.getHost());
        if (parser == null) {
            MessageLog.e(TAG, "no parser for action " + uri.getHost());
            return false;
        }
        try {
            return parser.parse(context, uri, longNick);
        } catch (RuntimeException e) {
            MessageLog.e(TAG, "action failed: " + url + " " + e);
            return false;
        }
    }

    /**
     * An action that no line of the program describes (what it shows or sends, the parameters
     * that name it): it runs nothing and answers false.
     */
    public static boolean notRun(String name, Uri action) {
        MessageLog.w(name, "not run: " + action);
        return false;
    }
}
