package com.taobao.message.kit.link;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

/**
 * Reports faults of the message link (turning messages into views, loading them for the message
 * flow) to the monitor, under the caller's point, with the account and the reason.
 */
public class MessageLinkGuardian {

    public static final String TAG = "MessageLinkGuardian";

    public static void msgConvertMonitor(String point, String identifier, String reason) {
        MessageLog.e(TAG, point + "|" + identifier + "|" + reason);
        MsgMonitor.commitFail(TAG, point, identifier, reason);
    }

    public static void msgDPLoadMonitor(String point, String identifier, String reason, String error) {
        MessageLog.e(TAG, point + "|" + identifier + "|" + reason + "|" + error);
        MsgMonitor.commitFail(TAG, point, identifier, reason + "|" + error);
    }
}
