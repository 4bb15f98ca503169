// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;
}
