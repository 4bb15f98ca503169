// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
    public String openId;
    public String transaction;
}
