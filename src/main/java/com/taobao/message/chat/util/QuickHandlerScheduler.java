package com.taobao.message.chat.util;

import android.os.Handler;

/**
 * The chat's name for the container's handler scheduler (runs work at once on the handler's thread
 * when nothing is delayed, and posts it otherwise).
 */
public class QuickHandlerScheduler extends com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler {

    public QuickHandlerScheduler(Handler handler) {
        super(handler);
    }
}
