/*
 * Holds every component's state in one map keyed by string, either a component id or a key chosen
 * by a connector. merge produces the next SharedState from an existing one plus new entries, and
 * the runtime detects a change by comparing these objects by identity.
 */
package com.taobao.message.lab.comfrm.inner;

import androidx.annotation.NonNull;

import com.taobao.message.lab.comfrm.core.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedState extends State implements Cloneable {

    public Map<String, State> stateMap;

    public SharedState() {
        this.stateMap = new HashMap<String, State>();
    }

    public State use(String key) {
        return stateMap.get(key);
    }

    /**
     * Every requested key appears in the result; a missing key maps to null.
     */
    public Map<String, State> use(List<String> keys) {
        Map<String, State> map = new HashMap<String, State>();
        for (String key : keys) {
            map.put(key, use(key));
        }
        return map;
    }

    /**
     * On success it returns a different object from the one given; if cloning throws, the stack
     * trace is printed and the given object comes back, which identity checks treat as no change.
     */
    public static SharedState merge(SharedState sharedState, Map<String, State> states) {
        try {
            SharedState newSharedState = (SharedState) sharedState.clone();
            newSharedState.stateMap.putAll(states);
            return newSharedState;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sharedState;
    }

    /**
     * Single-entry form of merge, with the same failure behavior.
     */
    public static SharedState merge(SharedState sharedState, String key, State state) {
        try {
            SharedState newSharedState = (SharedState) sharedState.clone();
            newSharedState.stateMap.put(key, state);
            return newSharedState;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sharedState;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (SharedState) super.clone();
    }
}
