/*
 * Data access object for the usertrack table in the DAI database. Static methods create or drop
 * the table and its indexes, and clearExpired deletes old rows by create_time. The overrides tell
 * the base class how to read a row, which column is the key, and how to get and set that key on a
 * UserTrackDO.
 */
package com.tmall.android.dai.internal.usertrack;

import com.tmall.android.dai.internal.database.BaseDao;
import com.tmall.android.dai.internal.database.DAIDatabase;
import com.tmall.android.dai.internal.database.Database;
import com.tmall.android.dai.internal.database.SQLiteDatabase;
import com.tmall.android.dai.internal.database.WhereCondition;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class UserTrackDao extends BaseDao<UserTrackDO> {

    public static final String TABLE_NAME = "usertrack";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) throws Exception {
        // The ifNotExists flag guards only the table, while the three indexes always use IF NOT
        // EXISTS. Calling this again on an existing table with the flag true does not fail.
        String stringBuilder = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" +
                TABLE_NAME + "\" (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", page_name TEXT NOT NULL" +
                ", event_id INTEGER NOT NULL" +
                ", arg1 TEXT" +
                ", arg2 TEXT" +
                ", arg3 TEXT" +
                ", args TEXT" +
                ", auction_id INTEGER" +
                ", page_stay_time INTEGER" +
                ", owner_id VARCHAR(64) NOT NULL" +
                ", col1 TEXT" +
                ", col2 TEXT" +
                ", create_time INTEGER" +
                " )";
        db.execSQL(stringBuilder);
        db.execSQL("CREATE INDEX IF NOT EXISTS usertrack_page_name_idx ON usertrack(page_name)");
        db.execSQL("CREATE INDEX IF NOT EXISTS usertrack_event_id_idx ON usertrack(event_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS usertrack_owner_id_idx ON usertrack(owner_id)");
    }

    /**
     * With ifExists true, IF EXISTS is added, so dropping a table that is not there does not
     * throw.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) throws Exception {
        String sql = new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"").append(TABLE_NAME).append("\"").toString();
        db.execSQL(sql);
    }

    public void clearExpired(int expireDay) {
        long now = System.currentTimeMillis();
        // Rows with create_time below now minus the age are deleted; 24L keeps the product long,
        // so 3 days gives 259,200,000 ms. The cutoff is written into the condition text itself.
        WhereCondition where = new WhereCondition("create_time<" + (now - expireDay * 24L * 60L * 60L * 1000L));
        getDatabase().delete(TABLE_NAME, where.getText(), where.getValues());
    }

    @Override
    public UserTrackDO readEntity(Cursor cursor) {
        return new UserTrackDO(cursor);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getKeyColumn() {
        return "_id";
    }

    @Override
    public long getKey(UserTrackDO entity) {
        return entity.getId();
    }

    @Override
    public void setKey(UserTrackDO entity, long id) {
        entity.setId(id);
    }

    @Override
    public boolean hasKey(UserTrackDO entity) {
        // hasKey is false for null and for ids of zero or below; a positive id means the row has
        // been inserted, since AUTOINCREMENT ids start at 1.
        return entity != null && entity.getId() > 0;
    }

    @Override
    public Database getDatabase() {
        return DAIDatabase.getInstance();
    }

}
