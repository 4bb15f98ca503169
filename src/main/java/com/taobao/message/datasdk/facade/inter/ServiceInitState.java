package com.taobao.message.datasdk.facade.inter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the data services of an account (by identifier) are up: set when its channels are
 * inited, cleared when they are un-inited.
 */
public class ServiceInitState {

    public static ServiceInitState instance;

    public final Map<String, Boolean> states = new ConcurrentHashMap<>();

    public static ServiceInitState getInstance() {
        if (instance == null) {
            synchronized (ServiceInitState.class) {
                if (instance == null) {
                    instance = new ServiceInitState();
                }
            }
        }
        return instance;
    }

    public void setState(String identifier, boolean init) {
        states.put(identifier, init);
    }
}
