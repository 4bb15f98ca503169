package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one shelf with its image rows.
 */
public class QueryShelfDetailMtopRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.queryShelfDetail";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String shelfId = null;
}
