package com.taobao.message.chat.track;

/**
 * The spm sections of the message pages; the host app sets its own a-section at start-up.
 */
public class SpmTraceConstants {
    public static String MSG_SPM_A_SECTION = "";
}
