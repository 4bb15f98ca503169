package com.taobao.message.groupchat.interactive;

/**
 * Whether the like ("star") and comment controls of the interactive detail page are shown. No
 * switch for them is named anywhere in the app, so both are on.
 */
public class MessageVO2StarViewHelper {

    public static boolean isStarAndCommViewShow() {
        return true;
    }

    public static boolean isStarViewShow() {
        return true;
    }
}
