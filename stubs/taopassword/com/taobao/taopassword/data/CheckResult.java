// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the answer of a password check.
package com.taobao.taopassword.data;

public class CheckResult {
    public boolean isTaoPassword;
}
