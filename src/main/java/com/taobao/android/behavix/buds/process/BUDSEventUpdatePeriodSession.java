/*
 * Backfills the periodSession column with the current UT session id on recent rows that have none.
 * Once a run succeeds, the processor instance does not do it again. processEvent records success
 * in hasUpdate, and skipProcess then uses that flag to skip later events.
 */
package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.status.BehaviXStatusMgr;

/**
 * 更新periodSession
 */

public class BUDSEventUpdatePeriodSession extends BUDSEventUpdateBase{

    /**
     * Set only after the base processing returns a non-null event. A failed attempt leaves it
     * false, so the next event tries again.
     */
    private boolean hasUpdate = false;


    private String getSQL() {
        String s = "UPDATE buds_user_behavior_seq " +
                "SET periodSession = ? " +
                "WHERE (periodSession is null or periodSession = '') " +
                //10分钟内的记录使用同一个periodSession
                "AND createTime > ? - 600000 ;";
        return s;
    }
    @Override
    public boolean skipProcess(IBUDSEvent event) {
        if (hasUpdate) {
            return true;
        }
        // With no session id there is nothing to write, so processing waits until one exists.
        if (TextUtils.isEmpty(BehaviXStatusMgr.getInstance().getUtSessionId())) {
            return true;
        }
        return false;
    }

    @Override
    public IBUDSEvent processEvent(IBUDSEvent event) {
        IBUDSEvent result = super.processEvent(event);
        if (result != null) {
            hasUpdate = true;
        }
        return event;
    }

    @Override
    public String[] makeSQLArgs(IBUDSEvent event) {
        String periodSession = BehaviXStatusMgr.getInstance().getUtSessionId();
        return new String[]{UserActionUtils.stringNotNull(periodSession), "" + event.getCreateTime()};
    }

    @Override
    public String getName() {
        return "BUDSEventUpdatePeriodSession";
    }

    @Override
    public String makeSQLString(IBUDSEvent event) {
        return getSQL();
    }
}
