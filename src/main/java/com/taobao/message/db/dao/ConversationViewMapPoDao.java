package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.convert.MapConverter;
import com.taobao.message.db.model.ConversationViewMapPo;

/**
 * DAO for table "CONVERSATION_VIEW_MAP_PO" (entity ConversationViewMapPo), in the form greenDAO's generator writes.
 */
public class ConversationViewMapPoDao extends AbstractDao<ConversationViewMapPo, Long> {

    public static final String TABLENAME = "CONVERSATION_VIEW_MAP_PO";

    /**
     * Properties of entity ConversationViewMapPo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConvCode = new Property(1, String.class, "convCode", false, "CONV_CODE");
        public final static Property ConversationName = new Property(2, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property TargetType = new Property(3, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property TargetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property SearchTag = new Property(6, String.class, "searchTag", false, "SEARCH_TAG");
        public final static Property LastMessageTime = new Property(7, long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property LastMsgId = new Property(8, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property AvatarURL = new Property(9, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property IdentityType = new Property(10, String.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property CvsType = new Property(11, String.class, "cvsType", false, "CVS_TYPE");
        public final static Property EntityType = new Property(12, String.class, "entityType", false, "ENTITY_TYPE");
        public final static Property Spells = new Property(13, String.class, "spells", false, "SPELLS");
        public final static Property PingYin = new Property(14, String.class, "pingYin", false, "PING_YIN");
        public final static Property ExtMap = new Property(15, String.class, "extMap", false, "EXT_MAP");
        public final static Property ProfileExtMap = new Property(16, String.class, "profileExtMap", false, "PROFILE_EXT_MAP");
        public final static Property GroupExtMap = new Property(17, String.class, "groupExtMap", false, "GROUP_EXT_MAP");
    }

    private final MapConverter<Object> extMapConverter = new MapConverter<>();
    private final MapConverter<String> profileExtMapConverter = new MapConverter<>();
    private final MapConverter<String> groupExtMapConverter = new MapConverter<>();

    public ConversationViewMapPoDao(DaoConfig config) {
        super(config);
    }

    public ConversationViewMapPoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_VIEW_MAP_PO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"CONV_CODE\" TEXT," + // 1: convCode
                "\"CONVERSATION_NAME\" TEXT," + // 2: conversationName
                "\"TARGET_TYPE\" TEXT," + // 3: targetType
                "\"TARGET_ID\" TEXT," + // 4: targetId
                "\"BIZ_TYPE\" TEXT," + // 5: bizType
                "\"SEARCH_TAG\" TEXT," + // 6: searchTag
                "\"LAST_MESSAGE_TIME\" INTEGER NOT NULL," + // 7: lastMessageTime
                "\"LAST_MSG_ID\" TEXT," + // 8: lastMsgId
                "\"AVATAR_URL\" TEXT," + // 9: avatarURL
                "\"IDENTITY_TYPE\" TEXT," + // 10: identityType
                "\"CVS_TYPE\" TEXT," + // 11: cvsType
                "\"ENTITY_TYPE\" TEXT," + // 12: entityType
                "\"SPELLS\" TEXT," + // 13: spells
                "\"PING_YIN\" TEXT," + // 14: pingYin
                "\"EXT_MAP\" TEXT," + // 15: extMap
                "\"PROFILE_EXT_MAP\" TEXT," + // 16: profileExtMap
                "\"GROUP_EXT_MAP\" TEXT);"); // 17: groupExtMap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_VIEW_MAP_PO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationViewMapPo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String convCode = entity.convCode;
        if (convCode != null) {
            stmt.bindString(2, convCode);
        }

        String conversationName = entity.conversationName;
        if (conversationName != null) {
            stmt.bindString(3, conversationName);
        }

        String targetType = entity.targetType;
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }

        String targetId = entity.targetId;
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String bizType = entity.bizType;
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }

        String searchTag = entity.searchTag;
        if (searchTag != null) {
            stmt.bindString(7, searchTag);
        }
        stmt.bindLong(8, entity.lastMessageTime);

        String lastMsgId = entity.lastMsgId;
        if (lastMsgId != null) {
            stmt.bindString(9, lastMsgId);
        }

        String avatarURL = entity.avatarURL;
        if (avatarURL != null) {
            stmt.bindString(10, avatarURL);
        }

        String identityType = entity.identityType;
        if (identityType != null) {
            stmt.bindString(11, identityType);
        }

        String cvsType = entity.cvsType;
        if (cvsType != null) {
            stmt.bindString(12, cvsType);
        }

        String entityType = entity.entityType;
        if (entityType != null) {
            stmt.bindString(13, entityType);
        }

        String spells = entity.spells;
        if (spells != null) {
            stmt.bindString(14, spells);
        }

        String pingYin = entity.pingYin;
        if (pingYin != null) {
            stmt.bindString(15, pingYin);
        }

        Map<String, Object> extMap = entity.extMap;
        if (extMap != null) {
            stmt.bindString(16, extMapConverter.convertToDatabaseValue(extMap));
        }

        Map<String, String> profileExtMap = entity.profileExtMap;
        if (profileExtMap != null) {
            stmt.bindString(17, profileExtMapConverter.convertToDatabaseValue(profileExtMap));
        }

        Map<String, String> groupExtMap = entity.groupExtMap;
        if (groupExtMap != null) {
            stmt.bindString(18, groupExtMapConverter.convertToDatabaseValue(groupExtMap));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationViewMapPo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConversationViewMapPo readEntity(Cursor cursor, int offset) {
        ConversationViewMapPo entity = new ConversationViewMapPo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationViewMapPo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.convCode = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.conversationName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.targetType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.targetId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.bizType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.searchTag = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.lastMessageTime = cursor.getLong(offset + 7);
        entity.lastMsgId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.avatarURL = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.identityType = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.cvsType = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.entityType = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.spells = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.pingYin = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.extMap = cursor.isNull(offset + 15) ? null : extMapConverter.convertToEntityProperty(cursor.getString(offset + 15));
        entity.profileExtMap = cursor.isNull(offset + 16) ? null : profileExtMapConverter.convertToEntityProperty(cursor.getString(offset + 16));
        entity.groupExtMap = cursor.isNull(offset + 17) ? null : groupExtMapConverter.convertToEntityProperty(cursor.getString(offset + 17));
     }

    @Override
    protected final Long updateKeyAfterInsert(ConversationViewMapPo entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ConversationViewMapPo entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationViewMapPo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
