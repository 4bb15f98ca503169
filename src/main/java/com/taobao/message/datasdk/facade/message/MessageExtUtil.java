package com.taobao.message.datasdk.facade.message;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;

/** Values the data SDK keeps in a message's ext for the UI, such as whether it was sent or received. */
public class MessageExtUtil {

    public static final String KEY_DIRECTION = "direction";

    public enum Direction {
        RECEIVE(0),
        SEND(1);

        private final int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Ext key that BroadCastMessageTypeSupportTipsProcessor sets ("1") on the messages that show the group broadcast tip. */
    public static final String KEY_BROADCAST_TIPS_SHOW = "isBroadCastTipsShow";

    /** True when the message's ext marks it to show the group broadcast settings tip. */
    public static boolean ifShowGroupBroadCastSettinsTipsByExt(Message message) {
        return message != null && message.getExt() != null
                && "1".equals(String.valueOf(message.getExt().get(KEY_BROADCAST_TIPS_SHOW)));
    }

    public static void setDirectionV2(Message message, Direction direction) {
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        message.getExt().put(KEY_DIRECTION, direction.getValue());
    }
}
