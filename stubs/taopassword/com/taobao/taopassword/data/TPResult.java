// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the result of reading a share password.
package com.taobao.taopassword.data;

public class TPResult {
    public String password;
    public String url;
    public String bizId;
    public String errorCode;
}
