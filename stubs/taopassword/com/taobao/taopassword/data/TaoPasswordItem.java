// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the text that may hold a password.
package com.taobao.taopassword.data;

public class TaoPasswordItem {
    public String text;
}
