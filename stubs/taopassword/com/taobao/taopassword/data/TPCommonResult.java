// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): a read password's shared content.
package com.taobao.taopassword.data;

public class TPCommonResult extends TPResult {
    public String picUrl;
    public String text;
}
