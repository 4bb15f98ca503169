package com.ant.phone.xmedia.api.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Time costs (ms) of an algorithm's stages by name (initTime, procTime, uninitTime); an unset
 * stage costs 0.
 */
public class TimeEvent {
    private final Map<String, Long> costs = new HashMap<>();

    public synchronized void setCost(String name, long cost) {
        costs.put(name, cost);
    }

    public synchronized long getCost(String name) {
        Long cost = costs.get(name);
        return cost == null ? 0 : cost;
    }

    public synchronized long getTotalCost(String[] names) {
        long total = 0;
        for (String name : names) {
            total += getCost(name);
        }
        return total;
    }
}
