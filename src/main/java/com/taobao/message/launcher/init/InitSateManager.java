package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The init state of each account's messaging SDK, by identifier: "4" running, "3" interrupted
 * while running, "2" done, "1" done without sign-in, "-1" not started or un-inited.
 */
public class InitSateManager {

    public static InitSateManager instance;

    public final Map<String, String> initStates = new ConcurrentHashMap<>();

    public static InitSateManager getInstance() {
        if (instance == null) {
            synchronized (InitSateManager.class) {
                if (instance == null) {
                    instance = new InitSateManager();
                }
            }
        }
        return instance;
    }

    /** The account's state, "-1" when it has none. */
    public String getInitState(String identifier) {
        String state = identifier == null ? null : initStates.get(identifier);
        return state == null ? "-1" : state;
    }

    public void setInitState(String identifier, String state) {
        if (identifier != null && state != null) {
            initStates.put(identifier, state);
        }
    }
}
