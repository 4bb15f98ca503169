/*
 * Gives one greenDAO session access to CachedLogDao. The constructor clones the master's DAO
 * config, so this session gets its own identity scope of the requested type. clear empties that
 * scope and leaves the database rows alone.
 */
package log.sls;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class LogSession extends AbstractDaoSession {

    public final DaoConfig cachedLogDaoConfig;

    public final CachedLogDao cachedLogDao;

    public LogSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        cachedLogDaoConfig = daoConfigMap.get(CachedLogDao.class).clone();
        cachedLogDaoConfig.initIdentityScope(type);

        cachedLogDao = new CachedLogDao(cachedLogDaoConfig, this);

        registerDao(CachedLog.class, cachedLogDao);
    }
    
    public void clear() {
        cachedLogDaoConfig.clearIdentityScope();
    }

    public CachedLogDao getCachedLogDao() {
        return cachedLogDao;
    }

}
