// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): a read password's shared content.
package com.taobao.taopassword.data;

import java.util.HashMap;
import java.util.Map;

public class TPCommonResult extends TPResult {
    public String picUrl;
    public String text;
    public String taopwdOwnerId;
    public Map<String, String> extendsParams = new HashMap<>();
}
