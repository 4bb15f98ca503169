package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;

/**
 * appOut事件的更新: when the app goes to the background, the page the user was on (the newest pv
 * row of the session) gets its stay until now as its duration, if no leave has set one yet.
 */
public class BUDSEventUpdateAppOut extends BUDSEventUpdateBase {

    private String getSQL() {
        return "UPDATE buds_user_behavior_seq " +
                "SET actionDuration = ? - createTime, updateTime = ? " +
                "WHERE seqId = " +
                "(     SELECT seqId FROM buds_user_behavior_seq     " +
                "WHERE sessionId = ? AND actionType = 'pv'     " +
                "ORDER BY seqId DESC     " +
                "LIMIT 1 " +
                ") AND (actionDuration is null or actionDuration = 0);";
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        // Only appOut events whose source is "bx" are processed.
        return !(TextUtils.equals("bx", event.getSource())
                && TextUtils.equals(event.getActionType(), "appOut"));
    }

    @Override
    public String[] makeSQLArgs(IBUDSEvent event) {
        return new String[]{"" + event.getCreateTime(), "" + event.getCreateTime(),
                UserActionUtils.stringNotNull(event.getSessionId())};
    }

    @Override
    public String getName() {
        return "BUDSEventUpdateAppOut";
    }

    @Override
    public String makeSQLString(IBUDSEvent event) {
        return getSQL();
    }
}
