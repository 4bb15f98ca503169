/*
 * Sets up the greenDAO session for the resource table. It clones the shared config for
 * ResourceModelPODao, gives the clone its own identity scope of the requested type, builds the DAO
 * on it and registers it for ResourceModelPO. Generic entity calls on the session then reach that
 * DAO, and clear() empties only this session's cached entities.
 */
package com.taobao.message.container.config.db.orm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig resourceModelPODaoConfig;

    public final ResourceModelPODao resourceModelPODao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions built from the
        // same map. If the map has no ResourceModelPODao entry, get returns null and clone throws
        // NullPointerException.
        resourceModelPODaoConfig = daoConfigMap.get(ResourceModelPODao.class).clone();
        resourceModelPODaoConfig.initIdentityScope(type);

        resourceModelPODao = new ResourceModelPODao(resourceModelPODaoConfig, this);

        registerDao(ResourceModelPO.class, resourceModelPODao);
    }
    
    public void clear() {
        resourceModelPODaoConfig.clearIdentityScope();
    }

    public ResourceModelPODao getResourceModelPODao() {
        return resourceModelPODao;
    }

}
