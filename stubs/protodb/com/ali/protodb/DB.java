// Stand-in for ProtoDB (com.ali.protodb), the native time-series store of the edge computing SDK:
// a store opened by path holding named time series in memory.
package com.ali.protodb;

import java.util.HashMap;
import java.util.Map;

public class DB {
    private static final Map<String, DB> OPEN = new HashMap<>();

    public final String path;
    private final Map<String, TimeSeries> series = new HashMap<>();

    private DB(String path) {
        this.path = path;
    }

    public static synchronized DB open(String path) {
        if (path == null) {
            return null;
        }
        DB db = OPEN.get(path);
        if (db == null) {
            db = new DB(path);
            OPEN.put(path, db);
        }
        return db;
    }

    public synchronized TimeSeries createTimeSeries(String name, long ttlMillis, int maxBytes) {
        TimeSeries timeSeries = series.get(name);
        if (timeSeries == null) {
            timeSeries = new TimeSeries(name, ttlMillis, maxBytes);
            series.put(name, timeSeries);
        }
        return timeSeries;
    }
}
