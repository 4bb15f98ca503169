package com.taobao.update.datasource.data;

/**
 * Receives the update JSON an IUpdater dispatches.
 */
public interface UpdateDataListener {
    void onUpdate(String from, String type, boolean slient, String json, String... args);
}
