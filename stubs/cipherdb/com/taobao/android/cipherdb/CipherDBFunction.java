// Stand-in for the CipherDB encrypted SQLite library (com.taobao.android.cipherdb.CipherDBFunction): a
// function registered with a database, called with its arguments as text; it returns a Long or a String.
package com.taobao.android.cipherdb;

public interface CipherDBFunction {
    Object call(String[] args);
}
