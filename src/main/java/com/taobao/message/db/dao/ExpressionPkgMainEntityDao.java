package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;

/**
 * DAO for table "EXPRESSION_PKG_MAIN_ENTITY" (entity ExpressionPkgMainEntity), in the form greenDAO's generator writes.
 */
public class ExpressionPkgMainEntityDao extends AbstractDao<ExpressionPkgMainEntity, Long> {

    public static final String TABLENAME = "EXPRESSION_PKG_MAIN_ENTITY";

    /**
     * Properties of entity ExpressionPkgMainEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ExpressionCount = new Property(2, Integer.class, "expressionCount", false, "EXPRESSION_COUNT");
        public final static Property ModifyTime = new Property(3, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property LogoUrl = new Property(4, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property RoamId = new Property(6, String.class, "roamId", false, "ROAM_ID");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
    }


    public ExpressionPkgMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_PKG_MAIN_ENTITY\" (" + //
                "\"PID\" INTEGER PRIMARY KEY," + // 0: pid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"EXPRESSION_COUNT\" INTEGER," + // 2: expressionCount
                "\"MODIFY_TIME\" INTEGER," + // 3: modifyTime
                "\"LOGO_URL\" TEXT," + // 4: logoUrl
                "\"NAME\" TEXT," + // 5: name
                "\"ROAM_ID\" TEXT," + // 6: roamId
                "\"STATUS\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_PKG_MAIN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgMainEntity entity) {
        stmt.clearBindings();

        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Integer expressionCount = entity.expressionCount;
        if (expressionCount != null) {
            stmt.bindLong(3, expressionCount);
        }

        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(4, modifyTime);
        }

        String logoUrl = entity.logoUrl;
        if (logoUrl != null) {
            stmt.bindString(5, logoUrl);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }

        String roamId = entity.roamId;
        if (roamId != null) {
            stmt.bindString(7, roamId);
        }

        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgMainEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgMainEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgMainEntity entity = new ExpressionPkgMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgMainEntity entity, int offset) {
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.expressionCount = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.modifyTime = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.logoUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.roamId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.status = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
     }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgMainEntity entity, long rowId) {
        entity.pid = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgMainEntity entity) {
        if (entity != null) {
            return entity.pid;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionPkgMainEntity entity) {
        return entity.pid != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
