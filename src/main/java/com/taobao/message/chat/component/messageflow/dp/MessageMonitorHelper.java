package com.taobao.message.chat.component.messageflow.dp;

import java.util.HashMap;
import java.util.Map;

/**
 * What the link monitor records with a load of the message flow: the conversation and the page
 * size.
 */
public class MessageMonitorHelper {

    public static Map<String, Object> getMonitorInfoMap(String targetId, String bizType, String conversationCode, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", targetId);
        map.put("bizType", bizType);
        map.put("conversationCode", conversationCode);
        map.put("pageSize", pageSize);
        return map;
    }
}
