package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one page (from 1) of the user's shelves.
 */
public class QueryShelfListMtopRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.queryShelfList";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public int pageNum = 1;
}
