/*
 * Maps ResourceModelPO to the table mp_config_res for greenDAO. createTable and dropTable manage
 * the schema, and the two bindValues overloads write an entity's nine fields into statement slots
 * 1 to 9 for inserts and updates. readKey and the two readEntity forms rebuild an entity from
 * cursor columns offset+0 to offset+8. The column order in CREATE, the bind indexes, the cursor
 * offsets and the Properties ordinals must stay aligned, or values shift into the wrong columns.
 */
package com.taobao.message.container.config.db.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ResourceModelPODao extends AbstractDao<ResourceModelPO, Long> {

    /**
     * createTable and dropTable spell the table name inline, so renaming it means changing all
     * three places.
     */
    public static final String TABLENAME = "mp_config_res";

    public ResourceModelPODao(DaoConfig config) {
        super(config);
    }

    public ResourceModelPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements skip objects that already
        // exist, so a repeated call does nothing; with false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so SQLite assigns increasing ids that are not reused after
        // deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"mp_config_res\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_SCENE\" TEXT," + // 1: dScene
                "\"A_SCENE\" TEXT," + // 2: aScene
                "\"RES_ADDRESS\" TEXT," + // 3: resAddress
                "\"RES_JSON\" TEXT," + // 4: resJson
                "\"IDENTITY\" TEXT," + // 5: identity
                "\"VERSION\" INTEGER NOT NULL ," + // 6: version
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 7: expireTime
                "\"EXT\" TEXT);"); // 8: ext
        // Inserting a second row with the same (D_SCENE, A_SCENE) pair fails the unique
        // constraint; SQLite treats NULLs as distinct here, so rows with a null scene do not
        // collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "uq_res ON \"mp_config_res\"" + " (\"D_SCENE\" ASC,\"A_SCENE\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this throws when the table is absent; SQLite drops the uq_res index
        // along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mp_config_res\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ResourceModelPO entity) {
        // Statements are reused between entities, so clearing first makes every skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound as NULL, which makes SQLite assign a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dScene = entity.getDScene();
        if (dScene != null) {
            stmt.bindString(2, dScene);
        }

        String aScene = entity.getAScene();
        if (aScene != null) {
            stmt.bindString(3, aScene);
        }

        String resAddress = entity.getResAddress();
        if (resAddress != null) {
            stmt.bindString(4, resAddress);
        }

        String resJson = entity.getResJson();
        if (resJson != null) {
            stmt.bindString(5, resJson);
        }

        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(6, identity);
        }
        // Always bound because the fields are primitives; slots 7 and 8 are the NOT NULL columns.
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getExpireTime());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ResourceModelPO entity) {
        // Same binding for the Android SQLiteStatement path; any change must be made to both
        // overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dScene = entity.getDScene();
        if (dScene != null) {
            stmt.bindString(2, dScene);
        }

        String aScene = entity.getAScene();
        if (aScene != null) {
            stmt.bindString(3, aScene);
        }

        String resAddress = entity.getResAddress();
        if (resAddress != null) {
            stmt.bindString(4, resAddress);
        }

        String resJson = entity.getResJson();
        if (resJson != null) {
            stmt.bindString(5, resJson);
        }

        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(6, identity);
        }
        stmt.bindLong(7, entity.getVersion());
        stmt.bindLong(8, entity.getExpireTime());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; offset lets that block start mid-row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ResourceModelPO readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, while version and expireTime are read
        // directly since their columns are NOT NULL.
        ResourceModelPO entity = new ResourceModelPO( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dScene
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aScene
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // resAddress
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // resJson
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // identity
                cursor.getInt(offset + 6), // version
                cursor.getLong(offset + 7), // expireTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // ext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceModelPO entity, int offset) {
        // Overwrites every field of an existing instance in place rather than allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDScene(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAScene(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdentity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setExpireTime(cursor.getLong(offset + 7));
        entity.setExt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    public final Long updateKeyAfterInsert(ResourceModelPO entity, long rowId) {
        // The row id from the insert becomes the entity's id; for example, the first insert into
        // an empty table gives id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceModelPO entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey below, which
        // dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceModelPO entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on these entities.
        return true;
    }

    /**
     * Each Property holds its ordinal (the cursor offset index), Java type, field name,
     * primary-key flag (true only for Id) and column name, for building queries.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DScene = new Property(1, String.class, "dScene", false, "D_SCENE");
        public final static Property AScene = new Property(2, String.class, "aScene", false, "A_SCENE");
        public final static Property ResAddress = new Property(3, String.class, "resAddress", false, "RES_ADDRESS");
        public final static Property ResJson = new Property(4, String.class, "resJson", false, "RES_JSON");
        public final static Property Identity = new Property(5, String.class, "identity", false, "IDENTITY");
        public final static Property Version = new Property(6, int.class, "version", false, "VERSION");
        public final static Property ExpireTime = new Property(7, long.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property Ext = new Property(8, String.class, "ext", false, "EXT");
    }

}
