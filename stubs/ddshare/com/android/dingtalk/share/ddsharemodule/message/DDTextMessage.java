// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): shared text.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public String mText;
}
