/*
 * Defines the behavior sequence table: its schema and indexes, a trim query that keeps only the
 * newest rows, and a status report. reportBUFSDataStatus compares the highest seqId with the one
 * saved in local key-value storage on the previous run. When rows were added, it reports the count
 * together with a day-start time, then saves the new values for the next run.
 */
package com.taobao.android.behavix.datacollector.table;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.datacollector.sqlite.Cursor;
import com.taobao.android.behavix.datacollector.sqlite.SQLiteDatabase;
import com.taobao.android.behavix.internal.Util;
import com.taobao.android.behavix.safe.BXLogger;
import com.taobao.statistic.TBS;

public class UserBehaviorSequenceTable implements IBUDSTable{

    private static final String TABLE_NAME = "buds_user_behavior_seq";
    /**
     * Floor for the number of rows kept; getLimitCount never returns less than this.
     */
    private static final int SEQUENCE_TABLE_LIMIT_COUNT = 2000;
    private static String CACHE_USE_TIME = "buds_report_timestamp";
    private static String CACHE_BUDS_SEQ_ID = "buds_report_seq_id";

    @Override
    public String getDBName() {
        return "edge_compute_bufs.db";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableIndexsSql() {
        // IF NOT EXISTS makes each index statement harmless to repeat on later initializations.
        String sql =
                "CREATE INDEX IF NOT EXISTS bufs_user_seq_scene_idx ON buds_user_behavior_seq (scene);"

                        + "CREATE INDEX IF NOT EXISTS bufs_user_seq_action_type_idx ON buds_user_behavior_seq (actionType);"

                        + "CREATE INDEX IF NOT EXISTS bufs_user_seq_action_name_idx ON buds_user_behavior_seq (actionName);"

                        + "CREATE INDEX IF NOT EXISTS bufs_user_seq_create_time_idx ON buds_user_behavior_seq (createTime);"

                        + "CREATE INDEX IF NOT EXISTS bufs_user_seq_session_id_idx ON buds_user_behavior_seq (sessionId);"

                        + "CREATE INDEX IF NOT EXISTS bufs_user_seq_period_session_idx ON buds_user_behavior_seq (periodSession);";

        return sql;
    }

    @Override
    public String getCreateTableSql() {
        // AUTOINCREMENT keeps seqId rising and never reuses ids of deleted rows. Both the trim
        // query and the seqId delta in reportBUFSDataStatus depend on that ordering. Inserts
        // without scene or actionType are rejected by NOT NULL.
        String sql =
                "CREATE TABLE IF NOT EXISTS buds_user_behavior_seq(" +
                "seqId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "source VARCHAR," +
                "userId VARCHAR," +
                "sessionId VARCHAR," +
                "periodSession VARCHAR," +
                "scene VARCHAR NOT NULL," +
                "actionType VARCHAR NOT NULL," +
                "actionName VARCHAR," +
                "bizId VARCHAR," +
                "extraArg VARCHAR," +
                "actionDuration INTEGER," +
                "actionArgs VARCHAR," +
                "fromScene VARCHAR," +
                "toScene VARCHAR," +
                "isFirstEnter INTEGER," +
                "createTime TIMESTAMP," +
                "updateTime TIMESTAMP," +
                "bizArgs VARCHAR," +
                "bizArgKVS VARCHAR," +
                "bizArg1 VARCHAR," +
                "bizArg2 VARCHAR," +
                "bizArg3 VARCHAR," +
                "bizArg4 VARCHAR," +
                "bizArg5 VARCHAR," +
                "bizArg6 VARCHAR," +
                "bizArg7 VARCHAR," +
                "bizArg8 VARCHAR," +
                "bizArg9 VARCHAR," +
                "bizArg10 VARCHAR," +
                "reserve1 VARCHAR," +
                "reserve2 VARCHAR" +
                ");";

        return sql;
    }

    @Override
    public String getClearLegacyDataSql() {
        // Keeps the newest getLimitCount() rows. The inner query takes their seqIds, MIN gives the
        // oldest one kept, and every older row is deleted. Example with limit 2000 and seqIds
        // 1..2500: MIN is 501, so rows 1..500 are deleted. With fewer rows than the limit, or an
        // empty table, nothing is deleted.
        String clearSQL = "DELETE FROM " +
                getTableName() +
                " WHERE seqId < ( SELECT MIN(seqId) FROM ( SELECT seqId FROM " +
                getTableName() +
                " ORDER BY seqId DESC LIMIT " + getLimitCount() + "))";

        return clearSQL;
    }

    @Override
    public int getTableVersion() {
        return 1;
    }

    @Override
    public void reportBUFSDataStatus(SQLiteDatabase db) {
        long currentSeqId = getLastSeqId(db);
        // getLastSeqId returns -1 for an empty table or a null database. The value is clamped to 0
        // so the saved value stays non-negative.
        if (currentSeqId <= 0) {
            currentSeqId = 0;
        }
        String lastSeqIdString = BehaviXSwitch.BehaviXKVUtil.getString(
                "behavix_local",
                CACHE_BUDS_SEQ_ID,
                "0");
        long lastSeqId = Util.toLong(lastSeqIdString, 0);

        // Example: saved 1200 and current 1350 give delta 150. A negative saved value leaves delta
        // at 0. A current id lower than the saved one gives a negative delta, which is not
        // reported.
        long delta = 0;
        if (lastSeqId >= 0) {
            delta = currentSeqId - lastSeqId;
        }


        String lastTimeString = BehaviXSwitch.BehaviXKVUtil.getString(
                "behavix_local",
                CACHE_USE_TIME,
                "0");
        long lastTime = Util.toLong(lastTimeString, 0);
        long zeroTime = getZeroTime();

        // A saved value of 0 or less, as on the first run, falls back to today's start.
        if (lastTime <= 0) {
            lastTime = zeroTime;
        }

        // Both values are saved before the report, so the next run measures from this point
        // whether or not an event is sent.
        BehaviXSwitch.BehaviXKVUtil.saveString("behavix_local", CACHE_USE_TIME, "" + zeroTime);
        BehaviXSwitch.BehaviXKVUtil.saveString("behavix_local", CACHE_BUDS_SEQ_ID, "" + currentSeqId);

        BXLogger.logd(
                "reportBUFSDataStatus",
                String.format(
                        "lastTime=%s,lastSeqIdString=%s,delta=%s",
                        lastTimeString,
                        lastSeqIdString,
                        "" + delta));

        if (delta > 0) {
            String args = String.format("limitCount=%s", getLimitCount());
            // The reported time is the day start saved on the previous run, not the one just
            // computed.
            TBS.Ext.commitEvent(
                    "BUDS",
                    19999,
                    "data_stats",
                    delta,
                    lastTime,
                    args);
        }
    }

    private long getLastSeqId(SQLiteDatabase db) {
        if (db == null) {return -1;}
        Cursor cursor = db.rawQuery("SELECT seqId FROM buds_user_behavior_seq ORDER BY seqId DESC LIMIT 1;", null);
        // The cursor is closed on both paths, whether or not a row exists.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return -1;
        }
        cursor.moveToNext();
        long seqId = cursor.getLong(0);
        cursor.close();
        return seqId;
    }

    private long getZeroTime() {
        long seconds = System.currentTimeMillis()/1000;
        long zoneUTC = 8*3600;
        long dayTime = 24*3600;
        // Seconds since midnight of a UTC+8 day. Example: seconds 100000 gives (100000 + 28800) %
        // 86400 = 42400, so the result is 57600 s, returned as 57600000 ms.
        long hours = (seconds + zoneUTC) % dayTime;

        return (seconds - hours)*1000;
    }

    private int getLimitCount() {
        int seqDataLimitCount = BehaviXSwitch.getIntConfig("budsSeqDataLimit", SEQUENCE_TABLE_LIMIT_COUNT);
        // Configured values below 2000 are raised to 2000, and larger ones are used as given.
        // Example: 1500 gives 2000, and 5000 gives 5000.
        if (seqDataLimitCount <= SEQUENCE_TABLE_LIMIT_COUNT) {
            seqDataLimitCount = SEQUENCE_TABLE_LIMIT_COUNT;
        }
        return seqDataLimitCount;
    }
}
