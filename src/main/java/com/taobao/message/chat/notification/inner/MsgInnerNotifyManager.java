package com.taobao.message.chat.notification.inner;

import android.app.Activity;

import com.taobao.message.kit.util.Env;

/**
 * Tells whether the user is inside the message center, where in-app banners of new messages are
 * not shown.
 */
public class MsgInnerNotifyManager {

    public static final String MSG_CENTER_PACKAGE = "com.taobao.message.";

    /**
     * True while the page in front is one of the message kit's own pages (chat, history, its
     * container pages).
     */
    public static boolean isInMsgCenterCondition() {
        Activity activity = Env.getCurrentActivity();
        return activity != null && activity.getClass().getName().startsWith(MSG_CENTER_PACKAGE);
    }
}
