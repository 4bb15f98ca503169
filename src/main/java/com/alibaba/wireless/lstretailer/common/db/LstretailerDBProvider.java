/*
 * Provider variant that supplies the RetailerDatabase singleton as its database definition through
 * getDBDef.
 */
package com.alibaba.wireless.lstretailer.common.db;

import app.db.DbConfig;
import app.db.RetailerDatabase;

public class LstretailerDBProvider extends com.alibaba.wireless.db.DBProvider {
    @Override
    public DbConfig getDBDef() {
        return RetailerDatabase.getInstance();
    }
}
