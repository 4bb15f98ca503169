// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): DingTalk's answer.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public int mErrCode;
    public String mErrStr;
    public String mTransaction;
}
