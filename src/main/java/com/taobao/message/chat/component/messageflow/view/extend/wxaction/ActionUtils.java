package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

/**
 * Runs one wx action link for the signed-in user (longNick), as a drawer's url action asks.
 */
public class ActionUtils {

    public static boolean callSingleAction(Context context, String url, String longNick) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return Nav.from(context).toUri(url);
    }
}
