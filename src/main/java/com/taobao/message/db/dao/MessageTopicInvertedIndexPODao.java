package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.MessageTopicInvertedIndexPO;

/**
 * DAO for table "MESSAGE_TOPIC_INVERTED_INDEX_PO" (entity MessageTopicInvertedIndexPO), in the form greenDAO's generator writes.
 */
public class MessageTopicInvertedIndexPODao extends AbstractDao<MessageTopicInvertedIndexPO, Long> {

    public static final String TABLENAME = "MESSAGE_TOPIC_INVERTED_INDEX_PO";

    /**
     * Properties of entity MessageTopicInvertedIndexPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Topic = new Property(1, String.class, "topic", false, "TOPIC");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property SendTime = new Property(3, long.class, "sendTime", false, "SEND_TIME");
    }


    public MessageTopicInvertedIndexPODao(DaoConfig config) {
        super(config);
    }

    public MessageTopicInvertedIndexPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_TOPIC_INVERTED_INDEX_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TOPIC\" TEXT," + // 1: topic
                "\"MSG_ID\" TEXT," + // 2: msgId
                "\"SEND_TIME\" INTEGER NOT NULL);"); // 3: sendTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_TOPIC_INVERTED_INDEX_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageTopicInvertedIndexPO entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String topic = entity.topic;
        if (topic != null) {
            stmt.bindString(2, topic);
        }

        String msgId = entity.msgId;
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        stmt.bindLong(4, entity.sendTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageTopicInvertedIndexPO entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageTopicInvertedIndexPO readEntity(Cursor cursor, int offset) {
        MessageTopicInvertedIndexPO entity = new MessageTopicInvertedIndexPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageTopicInvertedIndexPO entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.topic = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.msgId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.sendTime = cursor.getLong(offset + 3);
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageTopicInvertedIndexPO entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MessageTopicInvertedIndexPO entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageTopicInvertedIndexPO entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
