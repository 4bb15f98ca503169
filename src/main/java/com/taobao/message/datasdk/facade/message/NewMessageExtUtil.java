package com.taobao.message.datasdk.facade.message;

import com.alibaba.fastjson.JSON;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads the values a message carries beside its content: its business data and local goods data. */
public class NewMessageExtUtil {

    /** The same directions as MessageExtUtil's, for callers of this class. */
    public enum Direction {
        RECEIVE(MessageExtUtil.Direction.RECEIVE.getValue()),
        SEND(MessageExtUtil.Direction.SEND.getValue());

        private final int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Whether the message was sent (SEND) or received (RECEIVE) by the account; -1 before it is known. */
    public static int getDirection(Message message) {
        if (message == null || message.getExt() == null) {
            return -1;
        }
        Object direction = message.getExt().get(MessageExtUtil.KEY_DIRECTION);
        if (direction instanceof Number) {
            return ((Number) direction).intValue();
        }
        if (direction instanceof String) {
            try {
                return Integer.parseInt((String) direction);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * A value of the message's business data ("bizDataExt" in its ext, a map or a JSON text),
     * or defaultValue when it has none.
     */
    public static Object getMsgBizDataExt(Message message, String key, Object defaultValue) {
        if (message == null || message.getExt() == null) {
            return defaultValue;
        }
        Object bizDataExt = message.getExt().get("bizDataExt");
        Map<?, ?> map = null;
        if (bizDataExt instanceof Map) {
            map = (Map<?, ?>) bizDataExt;
        } else if (bizDataExt instanceof String) {
            try {
                map = JSON.parseObject((String) bizDataExt);
            } catch (Exception e) {
                map = null;
            }
        }
        if (map == null || !map.containsKey(key) || map.get(key) == null) {
            return defaultValue;
        }
        return map.get(key);
    }

    /** A text message whose links were recognised as goods: its local ext holds them under "goodsExt". */
    public static boolean isGoodsUrlMessage(Message message) {
        if (message == null || message.getMsgType() != 101 || message.getLocalExt() == null) {
            return false;
        }
        Object goodsExt = message.getLocalExt().get("goodsExt");
        return goodsExt instanceof List && !((List<?>) goodsExt).isEmpty();
    }

    /** What a message of the given type is called in a summary ("赞了你的图片"); null for other types. */
    public static String getMsgDesc(int msgType) {
        switch (msgType) {
            case 101:
                return "消息";
            case 102:
                return "图片";
            case 103:
                return "表情";
            case 104:
                return "语音";
            case 105:
                return "视频";
            case 111:
                return "宝贝";
            default:
                return null;
        }
    }

    /**
     * Keeps the links of each text message (type 101, its body's "urls") in the message's ext
     * under "urls", where the text view reads them (getUrlsInExt).
     */
    public static void parseTextMessageUrlContent(List<Message> messages) {
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            if (message == null || message.getMsgType() != 101 || message.getOriginalData() == null) {
                continue;
            }
            Object urls = message.getOriginalData().get("urls");
            if (urls instanceof List && !((List<?>) urls).isEmpty()) {
                if (message.getExt() == null) {
                    message.setExt(new HashMap<String, Object>());
                }
                message.getExt().put("urls", urls);
            }
        }
    }

    /** The links a text message keeps in its ext ("urls"); empty when it has none. */
    public static List<String> getUrlsInExt(Message message) {
        List<String> result = new ArrayList<>();
        if (message == null || message.getExt() == null) {
            return result;
        }
        Object urls = message.getExt().get("urls");
        if (urls instanceof List) {
            for (Object url : (List<?>) urls) {
                if (url != null) {
                    result.add(String.valueOf(url));
                }
            }
        }
        return result;
    }
}
