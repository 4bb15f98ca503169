package com.taobao.message.chat.page.chat;

import com.taobao.message.kit.util.MsgMonitor;

/**
 * Whether a chat page found its page config (PageConfigSyncable): a hit when the config came from
 * the server's resource, a miss with its reason when it fell back to the local default. It commits
 * through the message kit's monitor (MsgMonitor). No line of the program gives the module or point
 * name of this monitor, so those stay empty.
 */
public class ChatMonitor {

    public static final String MODULE = "";
    public static final String POINT_CHAT_CONFIG_HIT = "";

    public static void successChatConfigHit() {
        MsgMonitor.commitSuccess(MODULE, POINT_CHAT_CONFIG_HIT);
    }

    public static void failChatConfigHit(String errorCode, String errorMsg) {
        MsgMonitor.commitFail(MODULE, POINT_CHAT_CONFIG_HIT, errorCode, errorMsg);
    }
}
