// Stand-in for the CipherDB encrypted SQLite library (com.taobao.android.cipherdb.CipherResultSet): the
// rows of a query, read one by one (next) by column index or name; close frees it.
package com.taobao.android.cipherdb;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class CipherResultSet {
    private final Statement statement;
    private final ResultSet resultSet;

    CipherResultSet(Statement statement, ResultSet resultSet) {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    public boolean next() {
        try {
            return resultSet != null && resultSet.next();
        } catch (SQLException e) {
            return false;
        }
    }

    public int getColumnCount() {
        try {
            return resultSet == null ? 0 : resultSet.getMetaData().getColumnCount();
        } catch (SQLException e) {
            return 0;
        }
    }

    /** Index (from 0) of the named column, -1 if the rows have none. */
    public int getColumnIndex(String name) {
        try {
            ResultSetMetaData meta = resultSet.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                if (meta.getColumnLabel(i).equalsIgnoreCase(name)) {
                    return i - 1;
                }
            }
        } catch (Exception e) {
            // no rows
        }
        return -1;
    }

    public String getColumnName(int index) {
        try {
            return resultSet.getMetaData().getColumnLabel(index + 1);
        } catch (SQLException e) {
            return null;
        }
    }

    public String getString(int index) {
        try {
            return resultSet.getString(index + 1);
        } catch (SQLException e) {
            return null;
        }
    }

    public long getLong(int index) {
        try {
            return resultSet.getLong(index + 1);
        } catch (SQLException e) {
            return 0;
        }
    }

    public boolean isClosed() {
        try {
            return resultSet == null || resultSet.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    public void close() {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        } catch (SQLException e) {
            // already closed
        }
    }
}
