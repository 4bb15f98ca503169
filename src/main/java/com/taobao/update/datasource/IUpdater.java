package com.taobao.update.datasource;

import com.taobao.update.datasource.data.UpdateDataListener;

/**
 * A source of update information (e.g. slide): it hands what it receives to its data listeners.
 */
public interface IUpdater {

    void dispatchUpdate(String from, boolean slient, String json, String... args);

    /** The name of this source, one of the UpdateConstant sources. */
    String from();

    void registerDataListener(UpdateDataListener l);

    void unRegisterDataListener(UpdateDataListener l);
}
