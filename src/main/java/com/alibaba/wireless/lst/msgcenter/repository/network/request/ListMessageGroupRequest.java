package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists the message groups of the signed-in user.
 */
public class ListMessageGroupRequest implements IMTOPDataObject {
    // The API name is this build's own; see the README.
    public String API_NAME = "mtop.alibaba.lst.msgcenter.group.list";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
}
