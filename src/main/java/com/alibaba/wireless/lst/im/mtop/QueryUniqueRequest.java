package com.alibaba.wireless.lst.im.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Resolves a short link (its last path segment) of a business to the long url, answered as "content".
 */
public class QueryUniqueRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.im.queryUnique";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String bizCode = null;
    public String shortName = null;
}
