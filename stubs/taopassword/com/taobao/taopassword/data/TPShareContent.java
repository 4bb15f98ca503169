// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the content a password is generated for.
package com.taobao.taopassword.data;

public class TPShareContent {
    public String bizId;
    public String title;
    public String text;
    public String url;
    public String picUrl;
}
