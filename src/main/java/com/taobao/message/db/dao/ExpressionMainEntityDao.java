package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.expression.ExpressionMainEntity;

/**
 * DAO for table "EXPRESSION_MAIN_ENTITY" (entity ExpressionMainEntity), in the form greenDAO's generator writes.
 */
public class ExpressionMainEntityDao extends AbstractDao<ExpressionMainEntity, Long> {

    public static final String TABLENAME = "EXPRESSION_MAIN_ENTITY";

    /**
     * Properties of entity ExpressionMainEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Pid = new Property(0, Long.class, "pid", false, "PID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property PreviewPath = new Property(2, String.class, "previewPath", false, "PREVIEW_PATH");
        public final static Property DynamicPath = new Property(3, String.class, "dynamicPath", false, "DYNAMIC_PATH");
        public final static Property ModifyTime = new Property(4, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(6, String.class, "md5", false, "MD5");
        public final static Property MineType = new Property(7, String.class, "mineType", false, "MINE_TYPE");
        public final static Property Width = new Property(8, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, Integer.class, "height", false, "HEIGHT");
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
    }


    public ExpressionMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_MAIN_ENTITY\" (" + //
                "\"PID\" INTEGER," + // 0: pid
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 1: id
                "\"PREVIEW_PATH\" TEXT," + // 2: previewPath
                "\"DYNAMIC_PATH\" TEXT," + // 3: dynamicPath
                "\"MODIFY_TIME\" INTEGER," + // 4: modifyTime
                "\"NAME\" TEXT," + // 5: name
                "\"MD5\" TEXT," + // 6: md5
                "\"MINE_TYPE\" TEXT," + // 7: mineType
                "\"WIDTH\" INTEGER," + // 8: width
                "\"HEIGHT\" INTEGER," + // 9: height
                "\"STATUS\" INTEGER);"); // 10: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_MAIN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionMainEntity entity) {
        stmt.clearBindings();

        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String previewPath = entity.previewPath;
        if (previewPath != null) {
            stmt.bindString(3, previewPath);
        }

        String dynamicPath = entity.dynamicPath;
        if (dynamicPath != null) {
            stmt.bindString(4, dynamicPath);
        }

        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(5, modifyTime);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }

        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(7, md5);
        }

        String mineType = entity.mineType;
        if (mineType != null) {
            stmt.bindString(8, mineType);
        }

        Integer width = entity.width;
        if (width != null) {
            stmt.bindLong(9, width);
        }

        Integer height = entity.height;
        if (height != null) {
            stmt.bindLong(10, height);
        }

        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(11, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionMainEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public ExpressionMainEntity readEntity(Cursor cursor, int offset) {
        ExpressionMainEntity entity = new ExpressionMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionMainEntity entity, int offset) {
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.previewPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.dynamicPath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.modifyTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.md5 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.mineType = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.width = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.height = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.status = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
     }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionMainEntity entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ExpressionMainEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionMainEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
