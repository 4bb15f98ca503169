/*
 * Keeps one shared registry of probe hooks, keyed by a session key with "Message_Flow" in front,
 * so a hook can later be found or dropped with the same key it was stored under.
 */
package com.taobao.message.chat.component.messageflow.probe;

import java.util.HashMap;
import java.util.Map;

public class MessageFlowStableProbeCache {
    public static MessageFlowStableProbeCache instance;
    public Map<String,MessageFlowStableProbeHook> hookMap = new HashMap<String, MessageFlowStableProbeHook>();

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static MessageFlowStableProbeCache getInstance(){
        if(instance == null)
            instance = new MessageFlowStableProbeCache();
        return instance;
    }

    public MessageFlowStableProbeHook getHook(String cacheKey){
        return hookMap.get("Message_Flow" +cacheKey);
    }

    public void removeHook(String key){
        hookMap.remove("Message_Flow" + key);
    }

    public void setHook(String key,MessageFlowStableProbeHook hook){
        hookMap.put("Message_Flow" + key,hook);
    }
}
