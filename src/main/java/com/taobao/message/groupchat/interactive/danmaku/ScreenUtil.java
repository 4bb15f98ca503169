package com.taobao.message.groupchat.interactive.danmaku;

import android.content.res.Resources;

/** Screen size for laying out danmaku. */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
