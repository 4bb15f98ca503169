// Stand-in for the CipherDB encrypted SQLite library (com.taobao.android.cipherdb.CipherDBQueryResult):
// the outcome of one statement: success or its error, the rows of a query, the count of changed rows.
package com.taobao.android.cipherdb;

public class CipherDBQueryResult {
    private final CipherResultSet resultSet;
    private final int changedRows;
    private final String error;

    CipherDBQueryResult(CipherResultSet resultSet, int changedRows, String error) {
        this.resultSet = resultSet;
        this.changedRows = changedRows;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String getError() {
        return error;
    }

    public CipherResultSet getResultSet() {
        return resultSet;
    }

    public int getChangedRows() {
        return changedRows;
    }
}
