package com.tmall.android.dai;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The config of the SDK's data file system, as the last config gave it.
 */
public class DBFSInterface {

    private static volatile Map<String, Object> config = Collections.emptyMap();

    public static void updateConfig(Map<String, Object> dbfs) {
        config = dbfs == null ? Collections.<String, Object>emptyMap() : new HashMap<>(dbfs);
    }
}
