package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.AssociationInputConfigPO;

/**
 * DAO for table "ASSOCIATION_INPUT_CONFIG_PO" (entity AssociationInputConfigPO), in the form greenDAO's generator writes.
 */
public class AssociationInputConfigPODao extends AbstractDao<AssociationInputConfigPO, Long> {

    public static final String TABLENAME = "ASSOCIATION_INPUT_CONFIG_PO";

    /**
     * Properties of entity AssociationInputConfigPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property IsEnable = new Property(2, boolean.class, "isEnable", false, "IS_ENABLE");
        public final static Property RequestInterval = new Property(3, int.class, "requestInterval", false, "REQUEST_INTERVAL");
        public final static Property LastRequestTime = new Property(4, long.class, "lastRequestTime", false, "LAST_REQUEST_TIME");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }


    public AssociationInputConfigPODao(DaoConfig config) {
        super(config);
    }

    public AssociationInputConfigPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASSOCIATION_INPUT_CONFIG_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"IS_ENABLE\" INTEGER NOT NULL," + // 2: isEnable
                "\"REQUEST_INTERVAL\" INTEGER NOT NULL," + // 3: requestInterval
                "\"LAST_REQUEST_TIME\" INTEGER NOT NULL," + // 4: lastRequestTime
                "\"BIZ_TYPE\" TEXT," + // 5: bizType
                "\"EXTRA\" TEXT);"); // 6: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSOCIATION_INPUT_CONFIG_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssociationInputConfigPO entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);

        String targetId = entity.targetId;
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }
        stmt.bindLong(3, entity.isEnable ? 1L : 0L);
        stmt.bindLong(4, entity.requestInterval);
        stmt.bindLong(5, entity.lastRequestTime);

        String bizType = entity.bizType;
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }

        String extra = entity.extra;
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssociationInputConfigPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public AssociationInputConfigPO readEntity(Cursor cursor, int offset) {
        AssociationInputConfigPO entity = new AssociationInputConfigPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AssociationInputConfigPO entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.targetId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.isEnable = cursor.getShort(offset + 2) != 0;
        entity.requestInterval = cursor.getInt(offset + 3);
        entity.lastRequestTime = cursor.getLong(offset + 4);
        entity.bizType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.extra = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }

    @Override
    protected final Long updateKeyAfterInsert(AssociationInputConfigPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AssociationInputConfigPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssociationInputConfigPO entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
