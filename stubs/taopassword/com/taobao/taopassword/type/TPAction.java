// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): what is done with a generated password.
package com.taobao.taopassword.type;

public enum TPAction {
    COPY, OTHER
}
