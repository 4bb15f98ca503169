package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

/**
 * DAO for table "EXPRESSION_PKG_UNION_DAO_ENTITY" (entity ExpressionPkgUnionDaoEntity), in the form greenDAO's generator writes.
 */
public class ExpressionPkgUnionDaoEntityDao extends AbstractDao<ExpressionPkgUnionDaoEntity, String> {

    public static final String TABLENAME = "EXPRESSION_PKG_UNION_DAO_ENTITY";

    /**
     * Properties of entity ExpressionPkgUnionDaoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Key = new Property(1, String.class, "key", true, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
    }


    public ExpressionPkgUnionDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgUnionDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_PKG_UNION_DAO_ENTITY\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 1: key
                "\"VALUE\" TEXT," + // 2: value
                "\"TIME\" INTEGER," + // 3: time
                "\"EXTRA\" TEXT);"); // 4: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_PKG_UNION_DAO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.key;
        if (key != null) {
            stmt.bindString(2, key);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }

        Long time = entity.time;
        if (time != null) {
            stmt.bindLong(4, time);
        }

        String extra = entity.extra;
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public ExpressionPkgUnionDaoEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgUnionDaoEntity entity = new ExpressionPkgUnionDaoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgUnionDaoEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.time = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.extra = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }

    @Override
    protected final String updateKeyAfterInsert(ExpressionPkgUnionDaoEntity entity, long rowId) {
        return entity.key;
    }

    @Override
    public String getKey(ExpressionPkgUnionDaoEntity entity) {
        if (entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionPkgUnionDaoEntity entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
