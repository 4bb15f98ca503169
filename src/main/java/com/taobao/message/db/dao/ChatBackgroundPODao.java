package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.ChatBackgroundPO;

/**
 * DAO for table "CHAT_BACKGROUND_PO" (entity ChatBackgroundPO), in the form greenDAO's generator writes.
 */
public class ChatBackgroundPODao extends AbstractDao<ChatBackgroundPO, Long> {

    public static final String TABLENAME = "CHAT_BACKGROUND_PO";

    /**
     * Properties of entity ChatBackgroundPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LastUpdateTime = new Property(3, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property IntervalTime = new Property(4, long.class, "intervalTime", false, "INTERVAL_TIME");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
    }


    public ChatBackgroundPODao(DaoConfig config) {
        super(config);
    }

    public ChatBackgroundPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BACKGROUND_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL," + // 3: lastUpdateTime
                "\"INTERVAL_TIME\" INTEGER NOT NULL," + // 4: intervalTime
                "\"BIZ_TYPE\" TEXT);"); // 5: bizType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BACKGROUND_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBackgroundPO entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);

        String targetId = entity.targetId;
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }

        String imageUrl = entity.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.lastUpdateTime);
        stmt.bindLong(5, entity.intervalTime);

        String bizType = entity.bizType;
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBackgroundPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public ChatBackgroundPO readEntity(Cursor cursor, int offset) {
        ChatBackgroundPO entity = new ChatBackgroundPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatBackgroundPO entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.targetId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.imageUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.lastUpdateTime = cursor.getLong(offset + 3);
        entity.intervalTime = cursor.getLong(offset + 4);
        entity.bizType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatBackgroundPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatBackgroundPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatBackgroundPO entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
