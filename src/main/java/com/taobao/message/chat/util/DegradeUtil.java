package com.taobao.message.chat.util;

/**
 * The chat's degrade switches.
 */
public class DegradeUtil {

    /**
     * Rich media: goods shown on pictures and videos. No config of this app names a switch for it,
     * so it stays on.
     */
    public static boolean isOpenRichMedia() {
        return true;
    }
}
