package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.SmartMessageInfoPO;

/**
 * DAO for table "SMART_MESSAGE_INFO_PO" (entity SmartMessageInfoPO), in the form greenDAO's generator writes.
 */
public class SmartMessageInfoPODao extends AbstractDao<SmartMessageInfoPO, Long> {

    public static final String TABLENAME = "SMART_MESSAGE_INFO_PO";

    /**
     * Properties of entity SmartMessageInfoPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ccode = new Property(1, String.class, "ccode", false, "CCODE");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property ClientId = new Property(3, String.class, "clientId", false, "CLIENT_ID");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property SmartType = new Property(6, String.class, "smartType", false, "SMART_TYPE");
        public final static Property DataSourceType = new Property(7, String.class, "dataSourceType", false, "DATA_SOURCE_TYPE");
        public final static Property OrginMessage = new Property(8, String.class, "orginMessage", false, "ORGIN_MESSAGE");
    }


    public SmartMessageInfoPODao(DaoConfig config) {
        super(config);
    }

    public SmartMessageInfoPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_MESSAGE_INFO_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"CCODE\" TEXT," + // 1: ccode
                "\"MSG_ID\" TEXT," + // 2: msgId
                "\"CLIENT_ID\" TEXT," + // 3: clientId
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"SMART_TYPE\" TEXT," + // 6: smartType
                "\"DATA_SOURCE_TYPE\" TEXT," + // 7: dataSourceType
                "\"ORGIN_MESSAGE\" TEXT);"); // 8: orginMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_MESSAGE_INFO_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartMessageInfoPO entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ccode = entity.ccode;
        if (ccode != null) {
            stmt.bindString(2, ccode);
        }

        String msgId = entity.msgId;
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }

        String clientId = entity.clientId;
        if (clientId != null) {
            stmt.bindString(4, clientId);
        }

        Long startTime = entity.startTime;
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }

        Long endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }

        String smartType = entity.smartType;
        if (smartType != null) {
            stmt.bindString(7, smartType);
        }

        String dataSourceType = entity.dataSourceType;
        if (dataSourceType != null) {
            stmt.bindString(8, dataSourceType);
        }

        String orginMessage = entity.orginMessage;
        if (orginMessage != null) {
            stmt.bindString(9, orginMessage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartMessageInfoPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmartMessageInfoPO readEntity(Cursor cursor, int offset) {
        SmartMessageInfoPO entity = new SmartMessageInfoPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SmartMessageInfoPO entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.ccode = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.msgId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.clientId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.startTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.endTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.smartType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.dataSourceType = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.orginMessage = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }

    @Override
    protected final Long updateKeyAfterInsert(SmartMessageInfoPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SmartMessageInfoPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmartMessageInfoPO entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
