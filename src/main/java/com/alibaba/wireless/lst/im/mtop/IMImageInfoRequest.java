package com.alibaba.wireless.lst.im.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the trace info of an image sent in chat, by the token the image url carries.
 */
public class IMImageInfoRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.im.queryImageInfo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String uuid = null;
}
