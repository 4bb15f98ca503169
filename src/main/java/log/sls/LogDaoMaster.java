/*
 * Defines the greenDAO schema, version 1, whose only table holds CachedLog rows, and opens
 * LogSession objects over a database. createAllTables and dropAllTables delegate to CachedLogDao.
 * BaseOpenHelper creates the table when the database is first made, and UpgradeOpenHelper rebuilds
 * it on any version change, discarding the rows it held. Both constructors register CachedLogDao,
 * so newSession can hand its config to LogSession.
 */
package log.sls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class LogDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CachedLogDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CachedLogDao.dropTable(db, ifExists);
    }
    
    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only when the database is first created.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Any upgrade drops the table first, so cached logs not yet resent are lost; onCreate
            // then rebuilds an empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps a raw Android database in greenDAO's StandardDatabase adapter.
     */
    public LogDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public LogDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CachedLogDao.class);
    }
    
    @Override
    public LogSession newSession() {
        return new LogSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public LogSession newSession(IdentityScopeType type) {
        return new LogSession(db, type, daoConfigMap);
    }
    
}
