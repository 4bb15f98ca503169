// Stand-in for the CipherDB encrypted SQLite library (com.taobao.android.cipherdb.CipherDB): an SQLite
// database (a file, or in memory for null/":memory:") over sqlite-jdbc, without encryption; statements
// take their values as parameters; functions can be registered by name and argument count.
package com.taobao.android.cipherdb;

import org.sqlite.Function;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CipherDB {
    private final Connection connection;

    private CipherDB(Connection connection) {
        this.connection = connection;
    }

    public static CipherDB openDatabase(String path) {
        try {
            Class.forName("org.sqlite.JDBC");
            String name = path == null || path.isEmpty() ? ":memory:" : path;
            return new CipherDB(DriverManager.getConnection("jdbc:sqlite:" + name));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean registerFunction(String name, int argCount, final CipherDBFunction function) {
        try {
            Function.create(connection, name, new Function() {
                @Override
                protected void xFunc() throws SQLException {
                    String[] args = new String[args()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = value_text(i);
                    }
                    Object value = function.call(args);
                    if (value instanceof Number) {
                        result(((Number) value).longValue());
                    } else if (value == null) {
                        result();
                    } else {
                        result(String.valueOf(value));
                    }
                }
            }, argCount, 0);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public CipherDBQueryResult execQuery(String sql, Object[] args) {
        try {
            PreparedStatement statement = prepare(sql, args);
            return new CipherDBQueryResult(new CipherResultSet(statement, statement.executeQuery()), 0, null);
        } catch (SQLException e) {
            return new CipherDBQueryResult(null, 0, e.getMessage());
        }
    }

    public CipherDBQueryResult execUpdate(String sql, Object[] args) {
        try (PreparedStatement statement = prepare(sql, args)) {
            return new CipherDBQueryResult(null, statement.executeUpdate(), null);
        } catch (SQLException e) {
            return new CipherDBQueryResult(null, 0, e.getMessage());
        }
    }

    public boolean beginTransaction() {
        try {
            connection.setAutoCommit(false);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean commit() {
        try {
            connection.commit();
            connection.setAutoCommit(true);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public void rollback() {
        try {
            connection.rollback();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            // nothing to undo
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // already closed
        }
    }

    private PreparedStatement prepare(String sql, Object[] args) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
        }
        return statement;
    }
}
