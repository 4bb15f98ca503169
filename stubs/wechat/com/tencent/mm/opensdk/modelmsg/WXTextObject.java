// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): shared text.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
