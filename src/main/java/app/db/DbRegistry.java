/*
 * Process-wide registry of TableDefinition objects keyed by table name, with a UriMatcher linking
 * content URIs to them. DbHelper reads getAllTables to create or upgrade every table, and
 * getTableForUri resolves a URI back to its definition.
 */
package app.db;

import android.content.UriMatcher;
import android.net.Uri;

import app.log.LogConfig;
import app.log.Logger2;

import com.alibaba.wireless.db.DBException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DbRegistry {

    public static Map<String, TableDefinition> tables = new HashMap<String, TableDefinition>();
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Links each UriMatcher code to the table name registered under it.
     */
    public static Map<Integer, String> uriTableNames = new HashMap<Integer, String>();

    public synchronized static void registerUri(String authority, String tableName, int id) {
        uriMatcher.addURI(authority, tableName, id);
        uriTableNames.put(id, tableName);
    }

    public synchronized static void registerTable(final TableDefinition table, String dbName) {
        // A null table or a blank name throws DBException when logging is enabled, and is only
        // traced otherwise.
        if (table == null || table.getTableName() == null || "".equals(table.getTableName().trim())) {
            if (LogConfig.isEnabled()) {
                throw new DBException("Invalid TableDefinition object.");
            } else {
                Logger2.trace("DBRegistry", "Invalid TableDefinition object.");
            }
            return;
        }
        // Duplicate names keep the first definition; the new one is rejected the same way as an
        // invalid table.
        if (tables.containsKey(table.getTableName())) {
            if (LogConfig.isEnabled()) {
                throw new DBException(
                        "Invalid TableDefinition object the table with same name already registerd.");
            } else {
                Logger2.trace("DBRegistry", "Invalid TableDefinition object the table with same name already registerd.");
            }
        } else {
            table.setDbName(dbName);
            tables.put(table.getTableName(), table);

            // The dbName is used as the URI authority, and the code is the table count after
            // insertion, so the first table gets 1 and the second gets 2.
            registerUri(dbName, table.getTableName(), tables.size());
        }

    }

    public synchronized static List<TableDefinition> getAllTables() {
        if (tables.size() == 0) {
            return null;
        }

        List<TableDefinition> list = new ArrayList<TableDefinition>();
        Iterator<String> iter = tables.keySet().iterator();
        while (iter.hasNext()) {
            String name = iter.next();
            TableDefinition td = tables.get(name);
            if (td != null) {
                list.add(td);
            }
        }

        return list;
    }

    public synchronized static TableDefinition getTableForUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // An unknown URI yields UriMatcher.NO_MATCH (-1), which has no entry, so both lookups fall
        // through to null.
        Integer id = uriMatcher.match(uri);

        String tableName = uriTableNames.get(id);
        return tables.get(tableName);
    }
}
