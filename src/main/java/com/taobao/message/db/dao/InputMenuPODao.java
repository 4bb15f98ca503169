package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.InputMenuPO;

/**
 * DAO for table "INPUT_MENU_PO" (entity InputMenuPO), in the form greenDAO's generator writes.
 */
public class InputMenuPODao extends AbstractDao<InputMenuPO, Long> {

    public static final String TABLENAME = "INPUT_MENU_PO";

    /**
     * Properties of entity InputMenuPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property MenuJson = new Property(3, String.class, "menuJson", false, "MENU_JSON");
        public final static Property LastUpdateTime = new Property(4, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property RequestInterval = new Property(5, int.class, "requestInterval", false, "REQUEST_INTERVAL");
        public final static Property BizType = new Property(6, String.class, "bizType", false, "BIZ_TYPE");
    }


    public InputMenuPODao(DaoConfig config) {
        super(config);
    }

    public InputMenuPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INPUT_MENU_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LABEL\" TEXT," + // 1: label
                "\"TARGET_ID\" TEXT," + // 2: targetId
                "\"MENU_JSON\" TEXT," + // 3: menuJson
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL," + // 4: lastUpdateTime
                "\"REQUEST_INTERVAL\" INTEGER NOT NULL," + // 5: requestInterval
                "\"BIZ_TYPE\" TEXT);"); // 6: bizType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_MENU_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InputMenuPO entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }

        String targetId = entity.targetId;
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }

        String menuJson = entity.menuJson;
        if (menuJson != null) {
            stmt.bindString(4, menuJson);
        }
        stmt.bindLong(5, entity.lastUpdateTime);
        stmt.bindLong(6, entity.requestInterval);

        String bizType = entity.bizType;
        if (bizType != null) {
            stmt.bindString(7, bizType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InputMenuPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InputMenuPO readEntity(Cursor cursor, int offset) {
        InputMenuPO entity = new InputMenuPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InputMenuPO entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.targetId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.menuJson = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lastUpdateTime = cursor.getLong(offset + 4);
        entity.requestInterval = cursor.getInt(offset + 5);
        entity.bizType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }

    @Override
    protected final Long updateKeyAfterInsert(InputMenuPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(InputMenuPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InputMenuPO entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
