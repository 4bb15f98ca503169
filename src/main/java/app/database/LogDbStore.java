/*
 * Keeps records in a fixed table named "nlog" by passing each operation on to a TableDatabase.
 * Every call is wrapped so that an Exception is printed and a default comes back instead of being
 * thrown. Rows are read in ascending ts order, so queryRecordsAfter and countBefore together let a
 * caller read past a timestamp and then remove everything up to it.
 */
package app.database;

import android.content.Context;

import app.track2.TrackRecord;

import java.util.List;

public class LogDbStore {
    public final String tableName = "nlog";

    public TableDatabase database;
    public Context context;

    /**
     * The suffix becomes the tail of the database name, and TableDatabase puts the current process
     * name in front of it.
     */
    public LogDbStore(Context context, String suffix) {
        this.context = context.getApplicationContext();
        database = new TableDatabase(this.context, suffix);
    }

    public String getDbName() {
        return database.getDbName();
    }

    public List<TrackRecord> queryRecords(int limit) {
        // Stays null only if the call throws; a limit of zero or less reads every row.
        List<TrackRecord> records = null;
        try {
            records = database.query(tableName, null, "ts asc", limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }

    // 查询时间戳大于timestamp的数据
    public List<TrackRecord> queryRecordsAfter(String timestamp, int limit) {
        List<TrackRecord> records = null;
        try {
            // The timestamp string is spliced into the WHERE clause unquoted, so it has to be a
            // plain numeric literal such as 12345.
            records = database.query(tableName, "ts > "+timestamp, "ts asc", limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }

    // 删除时间戳不大于timestamp的数据，返回删除条数
    public int countBefore(String timestamp) {
        int count = 0;
        try {
            // Unlike queryRecordsAfter, here the timestamp is bound as a query argument.
            count = database.delete(tableName, "ts <= ? ", new String[]{timestamp});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public int count() {
        int count = 0;
        try {
            count = database.count2(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public void clear() {
        try {
            database.clear(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int insert(List<TrackRecord> records) {
        int count = 0;
        try{
            count = database.insert(tableName, records);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }
}
