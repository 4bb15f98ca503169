package log.sls;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The table of log groups whose post failed, kept for a later resend.
 */
public class CachedLogDao extends AbstractDao<CachedLog, Long> {

    public static final String TABLENAME = "CACHED_LOG";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Endpoint = new Property(1, String.class, "endpoint", false, "ENDPOINT");
        public final static Property Project = new Property(2, String.class, "project", false, "PROJECT");
        public final static Property LogStoreName = new Property(3, String.class, "logStoreName", false, "LOG_STORE_NAME");
        public final static Property LogGroup = new Property(4, String.class, "logGroup", false, "LOG_GROUP");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
    }

    public CachedLogDao(DaoConfig config) {
        super(config);
    }

    public CachedLogDao(DaoConfig config, LogSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHED_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENDPOINT\" TEXT," + // 1: endpoint
                "\"PROJECT\" TEXT," + // 2: project
                "\"LOG_STORE_NAME\" TEXT," + // 3: logStoreName
                "\"LOG_GROUP\" TEXT," + // 4: logGroup
                "\"TIME\" INTEGER);"); // 5: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHED_LOG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CachedLog entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String endpoint = entity.getEndpoint();
        if (endpoint != null) {
            stmt.bindString(2, endpoint);
        }
        String project = entity.getProject();
        if (project != null) {
            stmt.bindString(3, project);
        }
        String logStoreName = entity.getLogStoreName();
        if (logStoreName != null) {
            stmt.bindString(4, logStoreName);
        }
        String logGroup = entity.getLogGroup();
        if (logGroup != null) {
            stmt.bindString(5, logGroup);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CachedLog entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CachedLog readEntity(Cursor cursor, int offset) {
        return new CachedLog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // endpoint
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // project
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logStoreName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logGroup
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // time
        );
    }

    @Override
    public void readEntity(Cursor cursor, CachedLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndpoint(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogStoreName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogGroup(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(CachedLog entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CachedLog entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CachedLog entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
