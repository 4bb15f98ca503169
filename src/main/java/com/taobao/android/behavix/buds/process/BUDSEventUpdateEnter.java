/*
 * Links consecutive page-view rows of the behavior sequence table. For a pv event it points the
 * previous pv row in the same period session at the new scene, and it stamps the new row with the
 * scene it came from. skipProcess picks out the events, and makeSQLArgs fills the nine
 * placeholders of the two-statement SQL in order.
 */
package com.taobao.android.behavix.buds.process;

import android.text.TextUtils;

import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.buds.event.IBUDSEvent;

/**
 * enter事件的更新
 */
public class BUDSEventUpdateEnter extends BUDSEventUpdateBase{

    private String getSQL() {
        // If no earlier pv row exists, the subquery yields NULL, so the first UPDATE changes
        // nothing and the new row's fromScene becomes NULL. Example with rows 41 (scene A) and 42
        // (scene B) and an event with seqId 42: row 41 gets toScene B, and row 42 gets fromScene
        // A.
        String s = "UPDATE buds_user_behavior_seq SET toScene = ?, updateTime = ? " +
                "WHERE seqId = " +
                "(     SELECT seqId FROM buds_user_behavior_seq     " +
                "WHERE seqId < ? AND periodSession = ? AND actionType = ?     " +
                "ORDER BY seqId DESC     " +
                "LIMIT 1 " +
                ");" +
                "\n" +
                "UPDATE buds_user_behavior_seq SET fromScene = " +
                "(     SELECT scene FROM buds_user_behavior_seq     " +
                "WHERE seqId < ? AND periodSession = ? AND actionType = ?     " +
                "ORDER BY seqId DESC     " +
                "LIMIT 1 ) " +
                "WHERE seqId = ? ;";
        return s;
    }

    @Override
    public boolean skipProcess(IBUDSEvent event) {
        if (TextUtils.equals(event.getActionType(), "pv")) {
            return false;
        }
        return true;
    }

    @Override
    public String[] makeSQLArgs(IBUDSEvent event) {
        String periodSessionId = UserActionUtils.stringNotNull(event.getPeriodSessionId());
        String scene = UserActionUtils.stringNotNull(event.getScene());
        String actionType = UserActionUtils.stringNotNull("pv");
        String timeString = "" + event.getCreateTime();
        String seqIdString = "" + event.getSeqId();
        // The order must match the placeholders. The event's seqId both bounds the backward lookup
        // and names the row whose fromScene is set.
        String[] sqlArgs = new String[]{

                //UPDATE
                scene, timeString,

                //WHERE
                seqIdString, periodSessionId,  actionType,

                //FROM UPDATE
                seqIdString, periodSessionId,  actionType,

                //WHERE
                seqIdString};
        return sqlArgs;
    }

    @Override
    public String getName() {
        return "BUDSEventUpdateEnter";
    }

    @Override
    public String makeSQLString(IBUDSEvent event) {
        return getSQL();
    }
}
