package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.AppRelationPO;

/**
 * DAO for table "APP_RELATION_PO" (entity AppRelationPO), in the form greenDAO's generator writes.
 */
public class AppRelationPODao extends AbstractDao<AppRelationPO, Long> {

    public static final String TABLENAME = "APP_RELATION_PO";

    /**
     * Properties of entity AppRelationPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property GroupType = new Property(2, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
    }


    public AppRelationPODao(DaoConfig config) {
        super(config);
    }

    public AppRelationPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_RELATION_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"GROUP_TYPE\" TEXT," + // 2: groupType
                "\"STATUS\" INTEGER NOT NULL);"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_RELATION_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppRelationPO entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String appId = entity.appId;
        if (appId != null) {
            stmt.bindString(2, appId);
        }

        String groupType = entity.groupType;
        if (groupType != null) {
            stmt.bindString(3, groupType);
        }
        stmt.bindLong(4, entity.status);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppRelationPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppRelationPO readEntity(Cursor cursor, int offset) {
        AppRelationPO entity = new AppRelationPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppRelationPO entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.appId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.groupType = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.status = cursor.getInt(offset + 3);
     }

    @Override
    protected final Long updateKeyAfterInsert(AppRelationPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppRelationPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppRelationPO entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
