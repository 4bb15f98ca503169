package com.taobao.message.chat.util;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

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

    /**
     * Logs that a message is shown degraded (no view of its own), with its type and id, under the
     * caller's point.
     */
    public static void logDegrade(MessageVO messageVO, String point) {
        Object code = messageVO != null && messageVO.originMessage instanceof Message
                ? ((Message) messageVO.originMessage).getCode() : null;
        MessageLog.e("DegradeUtil", point, messageVO == null ? null : messageVO.msgType, code);
    }
}
