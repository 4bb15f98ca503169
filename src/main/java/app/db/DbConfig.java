/*
 * Mutable description of an SQLite database, covering file name, schema version, provider
 * authority and provider class, which DbHelper reads when opening the database; subclasses fill it
 * in.
 */
package app.db;

public abstract class DbConfig {

    public String dbName;
    public int version;
    public String authority;
    public String providerClass;

    public String getDbName() {
        return dbName;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setProviderClass(String providerClass) {
        this.providerClass = providerClass;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
