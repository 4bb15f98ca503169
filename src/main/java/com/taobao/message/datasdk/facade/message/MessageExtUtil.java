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

    public static void setDirectionV2(Message message, Direction direction) {
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        message.getExt().put(KEY_DIRECTION, direction.getValue());
    }
}
