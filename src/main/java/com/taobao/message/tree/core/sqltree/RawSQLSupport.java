package com.taobao.message.tree.core.sqltree;

import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherResultSet;

/**
 * A tree whose SQL can be read as raw rows; each result set is handed back (recycle) once read,
 * and cleanRecyclePool frees those never handed back.
 */
public interface RawSQLSupport {
    CipherDBQueryResult rawQuery(String sql, Object[] params);

    void recycle(String sql, CipherResultSet resultSet);

    void cleanRecyclePool();
}
