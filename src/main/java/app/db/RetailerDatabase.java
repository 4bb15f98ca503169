/*
 * Eagerly created shared DbConfig whose constructor fills in the name, provider authority and
 * class, and schema version 4; raising that version makes DbHelper run onUpgrade.
 */
package app.db;

public class RetailerDatabase extends DbConfig {

    public static RetailerDatabase mSelf = new RetailerDatabase();

    public static RetailerDatabase getInstance() {
        return mSelf;
    }

    public RetailerDatabase() {
        configure();
    }

    public void configure() {
        setDbName("ali_lstretailer_db");
        setAuthority("content://com.alibaba.wireless.lstretailer.common.db.DBProvider");
        setVersion(4);
        setProviderClass("com.alibaba.wireless.lstretailer.common.db.DBProvider");
    }
}
