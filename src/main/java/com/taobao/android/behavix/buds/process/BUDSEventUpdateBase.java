package com.taobao.android.behavix.buds.process;

import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;

/**
 * A pipeline step that updates stored behavior rows for an event: the subclass gives the SQL and its
 * arguments, this runs them on the user-behavior database. processEvent answers null when nothing
 * could be run.
 */
public abstract class BUDSEventUpdateBase implements IBUDSEventProcessor {

    public abstract String makeSQLString(IBUDSEvent event);

    public abstract String[] makeSQLArgs(IBUDSEvent event);

    @Override
    public IBUDSEvent preProcessEvent(IBUDSEvent event) {
        return event;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        return false;
    }

    @Override
    public IBUDSEvent processEvent(IBUDSEvent event) {
        if (event == null) {
            return null;
        }
        SQLiteDatabase database = DataCollectorAdapter.getInstance().getBUDSDB();
        if (database == null) {
            return null;
        }
        try {
            return database.execSQL(makeSQLString(event), makeSQLArgs(event)) ? event : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public IBUDSEvent postProcessEvent(IBUDSEvent event) {
        return event;
    }
}
