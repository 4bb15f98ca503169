/*
 * Writes the time spent on a page back onto its page-view row when a leave event from the bx
 * source arrives. The latest pv row with the event's sessionId and scene receives the event's
 * duration, and the event's creation time as updateTime.
 */
package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;

/**
 * leave事件的更新
 */
public class BUDSEventUpdateLeave extends BUDSEventUpdateBase {

    private String getSQL() {
        // Matches on sessionId rather than periodSession. If no pv row matches, the subquery is
        // NULL and no row changes.
        String s = "UPDATE buds_user_behavior_seq " +
                "SET actionDuration = ?, updateTime = ? " +
                "WHERE seqId = " +
                "(     SELECT seqId FROM buds_user_behavior_seq     " +
                "WHERE sessionId = ? " +
                "    AND scene = ? AND actionType = 'pv'     " +
                "ORDER BY seqId DESC     " +
                "LIMIT 1 " +
                ");";
        return s;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        if (TextUtils.equals("bx", event.getSource())
                && TextUtils.equals(event.getActionType(), "leave")) {
            return false;
        }
        return true;
    }

    @Override
    public String[] makeSQLArgs(IBUDSEvent event) {
        String sessionId = UserActionUtils.stringNotNull(event.getSessionId());
        String scene = UserActionUtils.stringNotNull(event.getScene());

        // Four values in placeholder order: duration and updateTime, then sessionId and scene for
        // the lookup.
        String[] sqlArgs = new String[]{

                //update
                "" + event.getActionDuration(), "" + event.getCreateTime(),

                //where
                sessionId, scene};

        return sqlArgs;
    }

    @Override
    public String getName() {
        return "BUDSEventUpdateLeave";
    }

    @Override
    public String makeSQLString(IBUDSEvent event) {
        return getSQL();
    }
}
